/* Put in front of every portal page. window.stb_injector.fireEvent(text) gets a key event from
   the app as JSON text {"keyCode", "charCode", "altKey", "ctrlKey", "shiftKey"} and sends it to
   the focused element as keydown, keypress (only with a charCode) and keyup. */
(function (w) {
    if (w.stb_injector) return;
    function send(type, k) {
        var e = document.createEvent('Events');
        e.initEvent(type, true, true);
        e.keyCode = e.which = type === 'keypress' ? k.charCode : k.keyCode;
        e.charCode = type === 'keypress' ? k.charCode : 0;
        e.altKey = !!k.altKey;
        e.ctrlKey = !!k.ctrlKey;
        e.shiftKey = !!k.shiftKey;
        (document.activeElement || document.body || document).dispatchEvent(e);
    }
    w.stb_injector = {
        fireEvent: function (text) {
            var k = typeof text === 'string' ? JSON.parse(text) : text;
            send('keydown', k);
            if (k.charCode) send('keypress', k);
            send('keyup', k);
        }
    };
})(window);
