/* Page globals a set-top box gives before the portal scripts run: the event hub the box calls
   with media and system events; a portal puts its own handlers on it. */
if (typeof window.stbEvent === 'undefined') {
    window.stbEvent = {
        event: 0,
        onEvent: function (event, info) {},
        onBroadcastMessage: function (windowId, message, data) {},
        onMessage: function (windowId, message, data) {}
    };
}
