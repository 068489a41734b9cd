/* Window and screen of the page backed by the app's window interface (WindowApi);
   %NAME% is the name that interface is given in the page. */
(function (api) {
    if (!api) return;
    window.resizeTo = function (width, height) { api.resizeTo(width, height); };
    window.moveTo = function (x, y) { api.moveTo(x, y); };
    try {
        Object.defineProperty(window.screen, 'width', { get: function () { return api.getWidth(); } });
        Object.defineProperty(window.screen, 'height', { get: function () { return api.getHeight(); } });
    } catch (e) {}
})(window['%NAME%']);
