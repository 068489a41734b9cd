/*
 * Intercepts a WebView's resource loads and serves them itself. Local files come from the firmware
 * archive or the file system, and remote URLs are fetched with OkHttp, carrying the browser's
 * cookies and user agent. The head script and footer markup are placed in front of every HTML
 * page. createApiCache and createCssPatches build those two strings, and both stay empty until
 * those methods are called. Load errors are turned into an error page, and flagged key events are
 * checked against the browser's key mappings. The browser is held only through a weak reference.
 */
package com.telvovia.stbemu.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvovia.stbemu.setup.AppNavigator;
import com.garveria.stb.R;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs2.FileSystemException;

import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.bridge.api.js.JsInterface;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.window.BaseWindowApi;
import timber.log.Timber;

public final class StbWebViewClient extends WebViewClient {
  private static final String logTag;
  /**
   * Read once when the class loads; createApiCache uses it as the start of every head script.
   */
  static String apiScript = null;
  final Profile settings;
  String footerScript = "";
  /**
   * Copied from the profile; when true, fixFileScheme rewrites the body of every remote response
   * as text.
   */
  boolean fixLocalFileScheme = true;
  boolean fixBackgroundColor = false;
  WeakReference<BrowserView> browserRef;
  /**
   * Set from the charset declared in the last local HTML file read, else reset to "utf-8".
   */
  private String pageEncoding = "utf-8";

  static {
    logTag = StbWebViewClient.class.getName();
    apiScript = AppNavigator.readRawResource(R.raw.api);
  }

  String headScript = "";
  private String portalUrl = "";

  public StbWebViewClient(BrowserView stbWebView) {
    this.browserRef = new WeakReference<>(stbWebView);
    this.settings = stbWebView.profile;
    this.fixLocalFileScheme = this.settings.fix_local_file_scheme;
    this.fixBackgroundColor = this.settings.fix_background_color;
    this.portalUrl = this.settings.internal_portal_url;
    if (!this.portalUrl.endsWith("/")) {
      this.portalUrl = this.portalUrl + "/";
    }
  }

  /**
   * Returns null if reading fails. If only the close fails, it still returns the text.
   */
  private static String readText(final InputStream inputStream) {
    String text = null;
    try {
      // One char a byte, so that the page can be decoded once its charset is known
      text = IOUtils.toString(inputStream, StandardCharsets.ISO_8859_1);
      inputStream.close();
      return text;
    } catch (IOException ex) {
      Timber.w(ex);
      return text;
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Strips the query, then opens the path inside the firmware archive or as a plain file. Non-HTML
   * files go back raw with no MIME type or encoding. HTML is decoded, put after the scripts and
   * re-encoded as UTF-8. If the file can't be opened, the response carries a null stream.
   */
  private WebResourceResponse loadLocalFile(String path) {
    String mimeType = null;
    if (path.contains("?")) {
      path = path.replaceAll("\\?.*", "");
    }
    InputStream inputStream = null;
    String encoding = null;
    try {
      if (this.browserRef.get().getFirmwareObject().isArchive()) {
        inputStream = this.browserRef.get().getFirmwareObject().getArchive(this.getContext()).getFileSystemManager()
            .resolveFile(path.replace("file://", "")).getContent().getInputStream();
      } else {
        inputStream = new FileInputStream(path.replace("file://", ""));
      }
      if (path.endsWith(".html")) {
        final String readText = readText(inputStream);
        IOUtils.closeQuietly(inputStream);
        try {
          String content;
          if (readText == null) {
            content = "";
          } else {
            Timber.d("appendScriptsToHtml()");
            Matcher matcher = HtmlUtils.CHARSET_PATTERN.matcher(readText);
            // Group 2 of the pattern holds the charset name.
            if (matcher.find() && matcher.groupCount() == 2) {
              this.pageEncoding = matcher.group(2);
              Timber.d("pageEncoding: " + this.pageEncoding);
            } else {
              this.pageEncoding = "utf-8";
            }
            // Turning the ISO-8859-1 text back into bytes gives the file's exact bytes, which are
            // then decoded with the detected charset.
            final String page = new String(readText.getBytes(StandardCharsets.ISO_8859_1),
                HtmlUtils.detectCharset(readText, "utf-8"));
            // Injected scripts go in front of the page, without a leading byte order mark
            content = "<script>\r\n" + this.headScript + "</script>" + this.footerScript
                + (page.startsWith("\ufeff") ? page.substring(1) : page);
          }
          // The page is always re-encoded as UTF-8, so the response declares UTF-8 whatever the
          // file declared.
          inputStream = new ByteArrayInputStream(content.getBytes("utf-8"));
          encoding = "utf-8";
          mimeType = "text/html";
        } catch (Exception ex) {
          Timber.w(ex);
        }
      }
    } catch (FileSystemException ex) {
      Timber.w(ex);
    } catch (FileNotFoundException ex) {
      Timber.w(ex);
    }
    return new WebResourceResponse(mimeType, encoding, inputStream);
  }

  private WebResourceResponse fetchRequest(final WebView webView, String url, final String method, final Map<String, String> headers) {
    WebResourceResponse response;
    if ("about:blank".equals(url)) {
      response = super.shouldInterceptRequest(webView, url);
    } else if (url.endsWith("favicon.ico") || url.startsWith("file:///android_asset/")) {
      // The app's own pages (the network error page) are no files on the device: the WebView loads them
      response = super.shouldInterceptRequest(webView, url);
    } else if (url.startsWith("file://")) {
      response = this.loadLocalFile(url);
    } else {
      try {
        final BrowserView browser = this.browserRef.get();
        final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder().url(url);
        if ("POST".equals(method)) {
          requestBuilder.method(method, new okhttp3.FormBody.Builder().build());
        }
        requestBuilder.addHeader("Cookie", this.buildCookieHeader(url));
        // Headers are null only on the pre-Lollipop path, which sends browser-like defaults.
        // Otherwise the WebView's own request headers are copied after the user agent and
        // referrer.
        if (headers == null) {
          requestBuilder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8").addHeader("User-Agent", browser.getUserAgentString()).addHeader("Referrer", browser.baseUrl).addHeader("Connection", "keep-alive").removeHeader("X-Requested-With");
        } else {
          requestBuilder.addHeader("User-Agent", browser.getUserAgentString()).addHeader("Referrer", browser.baseUrl);
          for (final Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
          }
        }
        final okhttp3.Request request = requestBuilder.build();
        final okhttp3.Response httpResponse = browser.getHttpClient().newCall(request).execute();
        // The type is kept without its parameters, so "text/html; charset=windows-1251" gives
        // "text/html". With no content type it is "text/plain".
        final String mimeType = com.annimon.stream.Optional.ofNullable(httpResponse.body().contentType())
            .map((okhttp3.MediaType mediaType) -> mediaType.type() + "/" + mediaType.subtype()).orElse("text/plain");
        final String charset = com.annimon.stream.Optional.ofNullable(httpResponse.body()).map(body -> body.contentType())
            .map(mediaType -> mediaType.charset()).map(bodyCharset -> bodyCharset.name()).orElse(null);
        // When fixLocalFileScheme is set, every body, of any type, passes through the text rewrite
        // here.
        final InputStream bodyStream = this.fixFileScheme(httpResponse.body().byteStream(), charset);
        if ("text/html".equals(mimeType) && httpResponse.isSuccessful()) {
          // The 20-byte pushback buffer lets readSignature look at the start of the body while the
          // page is still read in full afterwards.
          final PushbackInputStream pushbackInputStream = new PushbackInputStream(bodyStream, 20);
          final String signature = HtmlUtils.readSignature(pushbackInputStream);
          if (HtmlUtils.isHtmlSignature(signature)) {
            final String html = IOUtils.toString(pushbackInputStream, charset);
            final String pageCharset = HtmlUtils.detectCharset(html, charset);
            // The page is re-encoded in the charset it declares and labelled with it; with no
            // charset, the platform default encoding is used.
            final byte[] pageBytes = pageCharset == null ? html.getBytes() : html.getBytes(pageCharset);
            final ByteArrayInputStream pageStream = new ByteArrayInputStream(pageBytes);
            final byte[] scriptBytes = ("<script>\r\n" + this.headScript + "</script>" + this.footerScript).getBytes();
            final ByteArrayInputStream scriptStream = new ByteArrayInputStream(scriptBytes);
            // The script bytes, in the platform default encoding, are sent first, then the page
            // bytes.
            final SequenceInputStream sequenceInputStream = new SequenceInputStream(scriptStream, pageStream);
            response = new WebResourceResponse(mimeType, pageCharset, sequenceInputStream);
          } else {
            Timber.w("URL has a content type \"text/html\" but is not a HTML page! Signature: %s", signature.trim());
            // A body that doesn't look like HTML is passed on without scripts.
            response = new WebResourceResponse(mimeType, charset, pushbackInputStream);
          }
        } else {
          response = new WebResourceResponse(mimeType, charset, bodyStream);
        }
      } catch (IllegalArgumentException | IOException ex) {
        Timber.w(ex);
        // On a malformed URL or a network failure, the WebView loads the resource itself.
        response = super.shouldInterceptRequest(webView, url);
      }
    }
    return response;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest webResourceRequest) {
    // POST requests are never fetched here. The cookie and user agent are put into the request's
    // header map, and the WebView performs the request.
    if ("POST".equals(webResourceRequest.getMethod())) {
      final StringBuilder sb = new StringBuilder("Skipping request ");
      sb.append(webResourceRequest.getUrl());
      sb.append(" because of POST");
      final Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
      if (requestHeaders != null) {
        final BrowserView browser = this.browserRef.get();
        if (browser != null) {
          requestHeaders.put("Cookie", this.buildCookieHeader(webResourceRequest.getUrl().toString()));
          requestHeaders.put("User-Agent", browser.getUserAgentString());
        }
      }
      return super.shouldInterceptRequest(webView, webResourceRequest);
    }
    return this.fetchRequest(webView, webResourceRequest.getUrl().toString(), webResourceRequest.getMethod(), webResourceRequest.getRequestHeaders());
  }

  /**
   * Returns ";" when the CookieManager has no cookie for the URL. On KitKat it joins the cookie
   * jar's cookies with "; " and returns "" for a URL OkHttp can't parse. It also returns "" once
   * the browser is gone.
   */
  private String buildCookieHeader(final String url) {
    final BrowserView browser = this.browserRef.get();
    String cookieHeader;
    if (browser != null) {
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
        cookieHeader = com.annimon.stream.Optional.ofNullable(browser.getCookieManager().getCookie(url)).orElse(";");
      } else {
        // On KitKat the cookies are taken from the HTTP client's cookie jar
        final okhttp3.OkHttpClient httpClient = browser.getHttpClient();
        final okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(url);
        cookieHeader = httpUrl != null
            ? org.apache.commons.lang3.StringUtils.join(com.annimon.stream.Stream.of(httpClient.cookieJar().loadForRequest(httpUrl))
                .map(cookie -> cookie.toString()).collect(com.annimon.stream.Collectors.toList()), "; ")
            : "";
      }
    } else {
      cookieHeader = "";
    }
    return cookieHeader;
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
    // From Lollipop on, the WebResourceRequest overload does the intercepting, so this one defers
    // to the WebView.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return super.shouldInterceptRequest(webView, url);
    }
    return this.fetchRequest(webView, url, "GET", null);
  }

  /**
   * Reads the whole body as text in the given charset; with a null charset, commons-io uses the
   * platform default. The local-file links are rewritten and the text is re-encoded in the same
   * charset. Read errors are logged and rethrown to fetchRequest.
   */
  private InputStream fixFileScheme(final InputStream inputStream, final String charset) throws IOException {
    InputStream result;
    if (inputStream == null) {
      result = null;
    } else {
      result = inputStream;
      if (this.fixLocalFileScheme) {
        Timber.d("Fixing file:// scheme");
        try {
          // Local file links are redirected to the portal and the local file provider
          final String page = IOUtils.toString(inputStream, charset).replaceAll("file:///home/web/", this.portalUrl).replaceAll("file://", "content://com.epiciptv.is.the.best.localfile");
          inputStream.close();
          return new ByteArrayInputStream(page.getBytes(Charsets.toCharset(charset)));
        } catch (IOException ex) {
          Timber.w(ex);
          throw ex;
        }
      }
    }
    return result;
  }

  @Override
  public final void onPageStarted(final WebView webView, String url, final Bitmap bitmap) {
    Timber.d("onPageStarted: %s", url);
    // The blank data page and the empty asset page are left as they are; every other URL is passed
    // through fixUrl before the base class sees it.
    if (!"data:text/html,".equals(url) && !"file:///android_asset/empty.html".equals(url)) {
      url = this.browserRef.get().fixUrl(url);
    }
    Timber.d("loading URL: %s", url);
    super.onPageStarted(webView, url, bitmap);
  }

  @Override
  public final void onPageFinished(final WebView webView, final String url) {
    // After each real page load, the browser is brought to front and laid out again on the UI
    // thread.
    if (!"file:///android_asset/empty.html".equals(url) && !url.isEmpty()) {
      this.browserRef.get().fixUrl(url);
      AppNavigator.runOnUiThread(this.browserRef.get().getContext(), () -> {
        this.browserRef.get().bringToFront();
        this.browserRef.get().requestLayout();
      });
    }
  }

  @Override
  public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
    Timber.d("[" + failingUrl + "]");
    // Errors with no URL, or from the blank data page, are only logged.
    if (failingUrl != null && !"data:text/html,".equals(failingUrl)) {
      try {
        this.browserRef.get().stopLoading();
      } catch (Exception ex) {
        Timber.w(ex);
      }
      Timber.e("onReceivedError: %d, %s, %s", errorCode, description, failingUrl);
      String message = "";
      switch (errorCode) {
        default: {
          Timber.e("Error: " + errorCode + ": " + failingUrl + ", " + description);
          message = "Connection error";
          break;
        }
        case ERROR_BAD_URL: {
          Timber.e("Bad URL: " + errorCode + ": " + failingUrl + ", " + description);
          message = "Cannot load page";
          break;
        }
        case ERROR_TIMEOUT: {
          Timber.e(String.format("Connection timeout: code %s, url: %s, description: %s", errorCode, failingUrl, description));
          message = "Connection timeout";
          break;
        }
        case ERROR_CONNECT: {
          Timber.e("Connection error: " + errorCode + ": " + failingUrl + ", " + description);
          message = "Connection error";
          break;
        }
        case ERROR_PROXY_AUTHENTICATION: {
          Timber.e("Proxy authentication error: " + errorCode + ": " + failingUrl + ", " + description);
          message = "Proxy authentication error";
          break;
        }
        case ERROR_AUTHENTICATION: {
          Timber.e("Authentication error: " + errorCode + ": " + failingUrl + ", " + description);
          message = this.getContext().getString(R.string.USER_AUTH_ERROR);
          break;
        }
        case ERROR_HOST_LOOKUP: {
          Timber.e("Host lookup error: " + errorCode + ": " + failingUrl + ", " + description);
          // A host lookup failure also shows an alert, besides the error page.
          AppNavigator.showAlert(this.getContext(), this.getContext().getString(R.string.http_error), String.format("Host %s not found!", failingUrl));
          message = "Host not found";
          break;
        }
      }
      if (!message.isEmpty()) {
        // The message is appended unencoded as the error page's message query parameter.
        webView.loadUrl("file:///android_asset/pages/error/network_error.html?message=" + message);
      }
      super.onReceivedError(webView, errorCode, description, failingUrl);
    } else {
      Timber.w("error: " + failingUrl);
      super.onReceivedError(webView, errorCode, description, failingUrl);
    }
  }

  @Override
  public final boolean shouldOverrideKeyEvent(WebView webView, final KeyEvent keyEvent) {
    final BrowserView browser = this.browserRef.get();
    String webViewId;
    if (browser != null) {
      webViewId = String.valueOf(browser.getWebViewId());
    } else {
      webViewId = "undefined";
    }
    // Events without flags get the default handling; only flagged events are checked against the
    // key mappings.
    if (keyEvent.getFlags() == 0) {
      return super.shouldOverrideKeyEvent(webView, keyEvent);
    }
    final KeyInputHandler inputHandler = this.browserRef.get().getInputHandler();
    int keyCode;
    // A key code of 0 falls back to the hardware scan code.
    if (keyEvent.getKeyCode() > 0) {
      keyCode = keyEvent.getKeyCode();
    } else {
      keyCode = keyEvent.getScanCode();
    }
    // The menu key is always consumed here
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      return true;
    }
    // Returning true tells the WebView the app handles the key, so the page doesn't receive it.
    final boolean handled = inputHandler.hasKeyMapping(keyCode, keyEvent);
    Timber.d("shouldOverrideKeyEvent[webView#%s] (%s) -> %s", webViewId, keyEvent, handled);
    return handled;
  }

  /** The head script of every page: the box's API, the APIs' own scripts and, if set, the XMLHttpRequest fix. */
  final void createApiCache() {
    final StringBuilder script = new StringBuilder(apiScript);
    for (final Map.Entry<String, JsInterface> api : this.browserRef.get().jsInterfaces.entrySet()) {
      // Only window APIs that provide a screen template add a script.
      if (api.getValue() instanceof BaseWindowApi && ((BaseWindowApi) api.getValue()).getScreenTemplate() != null) {
        // %NAME% in a template is the name the API has in the page
        script.append("\r\n").append(((BaseWindowApi) api.getValue()).getScreenTemplate().replace("%NAME%", api.getKey()));
      }
    }
    // Adds the AjaxBridge script, so it runs in the page's head like the rest.
    if (this.settings.fix_ajax) {
      script.append("\r\n").append(AjaxBridge.getXmlHttpScript());
    }
    // The trailing line break separates the script from the closing script tag added by the
    // loaders.
    this.headScript = script.append("\r\n").toString();
  }

  /** The markup after the head script: a transparent page background when the profile asks for it. */
  final void createCssPatches() {
    this.footerScript = this.fixBackgroundColor
        ? "<style>html,body{background-color:transparent !important;}</style>" : "";
  }

  final Context getContext() {
    return this.browserRef.get().getContext();
  }
}
