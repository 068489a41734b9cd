/* Run as a javascript: URL, so no line comments and no percent signs. When the page has the
   MyXMLHttpRequestHelper interface, XMLHttpRequest goes through the app: createRequest(method, url)
   gives a request with setRequestHeader(name, value), send(body) (blocking), getStatus(),
   getStatusText(), getResponseText(), getResponseHeader(name) and getAllResponseHeaders(). */
(function () {
    var helper = window.MyXMLHttpRequestHelper;
    if (!helper || window.XMLHttpRequest.viaApp) return;
    function Request() {
        this.readyState = 0; this.status = 0; this.statusText = '';
        this.responseText = ''; this.response = ''; this.responseXML = null; this.headers = [];
    }
    Request.viaApp = true;
    function fire(x, name, arg) { if (x[name]) x[name](arg); }
    Request.prototype.open = function (method, url, async) {
        var a = document.createElement('a');
        a.href = url;
        this.method = method; this.url = a.href; this.async = async !== false;
        this.headers = []; this.req = null; this.readyState = 1;
        fire(this, 'onreadystatechange');
    };
    Request.prototype.setRequestHeader = function (name, value) { this.headers.push([name, value]); };
    Request.prototype.getResponseHeader = function (name) { return this.req ? this.req.getResponseHeader(name) : null; };
    Request.prototype.getAllResponseHeaders = function () { return this.req ? this.req.getAllResponseHeaders() : ''; };
    Request.prototype.abort = function () {};
    Request.prototype.send = function (body) {
        var x = this;
        function run() {
            var r = helper.createRequest(x.method, x.url), i;
            try {
                for (i = 0; i < x.headers.length; i++) r.setRequestHeader(x.headers[i][0], x.headers[i][1]);
                r.send(body == null ? null : String(body));
            } catch (e) {
                x.readyState = 4;
                fire(x, 'onreadystatechange');
                fire(x, 'onerror', e);
                return;
            }
            x.req = r; x.status = r.getStatus(); x.statusText = r.getStatusText();
            x.responseText = x.response = r.getResponseText();
            if (helper.convertAjaxXmlResponse()) {
                try { x.responseXML = new DOMParser().parseFromString(x.responseText, 'text/xml'); } catch (e) {}
            }
            x.readyState = 4;
            fire(x, 'onreadystatechange');
            fire(x, 'onload');
        }
        if (x.async) setTimeout(run, 0); else run();
    };
    window.XMLHttpRequest = Request;
})();
