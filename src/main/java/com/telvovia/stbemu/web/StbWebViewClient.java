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
  static String apiScript = null;
  final Profile settings;
  String footerScript = "";
  boolean fixLocalFileScheme = true;
  boolean fixBackgroundColor = false;
  WeakReference<BrowserView> browserRef;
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

  private static String readText(final InputStream inputStream) {
    String a = null;
    try {
      // One char a byte, so that the page can be decoded once its charset is known
      a = IOUtils.toString(inputStream, StandardCharsets.ISO_8859_1);
      inputStream.close();
      return a;
    } catch (IOException ex) {
      Timber.w(ex);
      return a;
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  private WebResourceResponse loadLocalFile(String path) {
    String s = null;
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
            if (matcher.find() && matcher.groupCount() == 2) {
              this.pageEncoding = matcher.group(2);
              Timber.d("pageEncoding: " + this.pageEncoding);
            } else {
              this.pageEncoding = "utf-8";
            }
            final String page = new String(readText.getBytes(StandardCharsets.ISO_8859_1),
                HtmlUtils.detectCharset(readText, "utf-8"));
            // Injected scripts go in front of the page, without a leading byte order mark
            content = "<script>\r\n" + this.headScript + "</script>" + this.footerScript
                + (page.startsWith("\ufeff") ? page.substring(1) : page);
          }
          inputStream = new ByteArrayInputStream(content.getBytes("utf-8"));
          encoding = "utf-8";
          s = "text/html";
        } catch (Exception ex) {
          Timber.w(ex);
        }
      }
    } catch (FileSystemException ex2) {
      Timber.w(ex2);
    } catch (FileNotFoundException ex3) {
      Timber.w(ex3);
    }
    return new WebResourceResponse(s, encoding, inputStream);
  }

  private WebResourceResponse fetchRequest(final WebView webView, String s, final String s2, final Map<String, String> map) {
    WebResourceResponse shouldInterceptRequest2;
    if ("about:blank".equals(s)) {
      shouldInterceptRequest2 = super.shouldInterceptRequest(webView, s);
    } else if (s.endsWith("favicon.ico") || s.startsWith("file:///android_asset/")) {
      // The app's own pages (the network error page) are no files on the device: the WebView loads them
      shouldInterceptRequest2 = super.shouldInterceptRequest(webView, s);
    } else if (s.startsWith("file://")) {
      shouldInterceptRequest2 = this.loadLocalFile(s);
    } else {
      try {
        final BrowserView browser = this.browserRef.get();
        final okhttp3.Request.Builder a = new okhttp3.Request.Builder().url(s);
        if ("POST".equals(s2)) {
          a.method(s2, new okhttp3.FormBody.Builder().build());
        }
        a.addHeader("Cookie", this.buildCookieHeader(s));
        if (map == null) {
          a.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8").addHeader("User-Agent", browser.getUserAgentString()).addHeader("Referrer", browser.baseUrl).addHeader("Connection", "keep-alive").removeHeader("X-Requested-With");
        } else {
          a.addHeader("User-Agent", browser.getUserAgentString()).addHeader("Referrer", browser.baseUrl);
          for (final Map.Entry<String, String> entry : map.entrySet()) {
            a.addHeader(entry.getKey(), entry.getValue());
          }
        }
        final okhttp3.Request request = a.build();
        final okhttp3.Response b = browser.getHttpClient().newCall(request).execute();
        final String mimeType = com.annimon.stream.Optional.ofNullable(b.body().contentType())
            .map((okhttp3.MediaType mediaType) -> mediaType.type() + "/" + mediaType.subtype()).orElse("text/plain");
        final String charset = com.annimon.stream.Optional.ofNullable(b.body()).map(body -> body.contentType())
            .map(mediaType -> mediaType.charset()).map(bodyCharset -> bodyCharset.name()).orElse(null);
        final InputStream fixFileScheme = this.fixFileScheme(b.body().byteStream(), charset);
        if ("text/html".equals(mimeType) && b.isSuccessful()) {
          final PushbackInputStream pushbackInputStream = new PushbackInputStream(fixFileScheme, 20);
          final String signature = HtmlUtils.readSignature(pushbackInputStream);
          if (HtmlUtils.isHtmlSignature(signature)) {
            final String html = IOUtils.toString(pushbackInputStream, charset);
            final String pageCharset = HtmlUtils.detectCharset(html, charset);
            final byte[] pageBytes = pageCharset == null ? html.getBytes() : html.getBytes(pageCharset);
            final ByteArrayInputStream pageStream = new ByteArrayInputStream(pageBytes);
            final byte[] scriptBytes = ("<script>\r\n" + this.headScript + "</script>" + this.footerScript).getBytes();
            final ByteArrayInputStream scriptStream = new ByteArrayInputStream(scriptBytes);
            final SequenceInputStream sequenceInputStream = new SequenceInputStream(scriptStream, pageStream);
            shouldInterceptRequest2 = new WebResourceResponse(mimeType, pageCharset, sequenceInputStream);
          } else {
            Timber.w("URL has a content type \"text/html\" but is not a HTML page! Signature: %s", signature.trim());
            shouldInterceptRequest2 = new WebResourceResponse(mimeType, charset, pushbackInputStream);
          }
        } else {
          shouldInterceptRequest2 = new WebResourceResponse(mimeType, charset, fixFileScheme);
        }
      } catch (IllegalArgumentException | IOException ex) {
        Timber.w(ex);
        shouldInterceptRequest2 = super.shouldInterceptRequest(webView, s);
      }
    }
    return shouldInterceptRequest2;
  }

  @TargetApi(21)
  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView webView, final WebResourceRequest webResourceRequest) {
    if ("POST".equals(webResourceRequest.getMethod())) {
      final StringBuilder sb = new StringBuilder("Skipping request ");
      sb.append(webResourceRequest.getUrl());
      sb.append(" because of POST");
      final Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
      if (requestHeaders != null) {
        final BrowserView webView2 = this.browserRef.get();
        if (webView2 != null) {
          requestHeaders.put("Cookie", this.buildCookieHeader(webResourceRequest.getUrl().toString()));
          requestHeaders.put("User-Agent", webView2.getUserAgentString());
        }
      }
      return super.shouldInterceptRequest(webView, webResourceRequest);
    }
    return this.fetchRequest(webView, webResourceRequest.getUrl().toString(), webResourceRequest.getMethod(), webResourceRequest.getRequestHeaders());
  }

  private String buildCookieHeader(final String s) {
    final BrowserView stbWebView = this.browserRef.get();
    String filter;
    if (stbWebView != null) {
      if (Build.VERSION.SDK_INT != 19) {
        filter = com.annimon.stream.Optional.ofNullable(stbWebView.getCookieManager().getCookie(s)).orElse(";");
      } else {
        // On KitKat the cookies are taken from the HTTP client's cookie jar
        final okhttp3.OkHttpClient httpClient = stbWebView.getHttpClient();
        final okhttp3.HttpUrl e = okhttp3.HttpUrl.parse(s);
        filter = e != null
            ? org.apache.commons.lang3.StringUtils.join((Iterable) com.annimon.stream.Stream.of(httpClient.cookieJar().loadForRequest(e))
                .map(cookie -> cookie.toString()).collect(com.annimon.stream.Collectors.toList()), "; ")
            : "";
      }
    } else {
      filter = "";
    }
    return filter;
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String s) {
    if (Build.VERSION.SDK_INT >= 21) {
      return super.shouldInterceptRequest(webView, s);
    }
    return this.fetchRequest(webView, s, "GET", null);
  }

  private InputStream fixFileScheme(final InputStream inputStream, final String s) throws IOException {
    Object o;
    if (inputStream == null) {
      o = null;
    } else {
      o = inputStream;
      if (this.fixLocalFileScheme) {
        Timber.d("Fixing file:// scheme");
        try {
          // Local file links are redirected to the portal and the local file provider
          final String s2 = IOUtils.toString(inputStream, s).replaceAll("file:///home/web/", this.portalUrl).replaceAll("file://", "content://com.epiciptv.is.the.best.localfile");
          inputStream.close();
          return new ByteArrayInputStream(s2.getBytes(Charsets.toCharset(s)));
        } catch (IOException ex) {
          Timber.w(ex);
          throw ex;
        }
      }
    }
    return (InputStream) o;
  }

  @Override
  public final void onPageStarted(final WebView webView, String a, final Bitmap bitmap) {
    Timber.d("onPageStarted: %s", a);
    if (!"data:text/html,".equals(a) && !"file:///android_asset/empty.html".equals(a)) {
      a = this.browserRef.get().fixUrl(a);
    }
    Timber.d("loading URL: %s", a);
    super.onPageStarted(webView, a, bitmap);
  }

  @Override
  public final void onPageFinished(final WebView webView, final String url) {
    if (!"file:///android_asset/empty.html".equals(url) && !url.isEmpty()) {
      this.browserRef.get().fixUrl(url);
      AppNavigator.runOnUiThread(this.browserRef.get().getContext(), () -> {
        this.browserRef.get().bringToFront();
        this.browserRef.get().requestLayout();
      });
    }
  }

  @Override
  public final void onReceivedError(final WebView webView, final int n, final String s, final String s2) {
    this.browserRef.get();

    Timber.d("[" + s2 + "]");
    if (s2 != null && !"data:text/html,".equals(s2)) {
      try {
        this.browserRef.get().stopLoading();
      } catch (Exception ex) {
        Timber.w(ex);
      }
      Timber.e("onReceivedError: %d, %s, %s", new Object[]{n, s, s2});
      String s3 = "";
      switch (n) {
        default: {
          Timber.e("Error: " + n + ": " + s2 + ", " + s);
          s3 = "Connection error";
          break;
        }
        case -12: {
          Timber.e("Bad URL: " + n + ": " + s2 + ", " + s);
          s3 = "Cannot load page";
          break;
        }
        case -8: {
          Timber.e(String.format("Connection timeout: code %s, url: %s, description: %s", new Object[]{n, s2, s}));
          s3 = "Connection timeout";
          break;
        }
        case -6: {
          Timber.e("Connection error: " + n + ": " + s2 + ", " + s);
          s3 = "Connection error";
          break;
        }
        case -5: {
          Timber.e("Proxy authentication error: " + n + ": " + s2 + ", " + s);
          s3 = "Proxy authentication error";
          break;
        }
        case -4: {
          Timber.e("Authentication error: " + n + ": " + s2 + ", " + s);
          s3 = this.getContext().getString(R.string.USER_AUTH_ERROR);
          break;
        }
        case -2: {
          Timber.e("Host lookup error: " + n + ": " + s2 + ", " + s);
          AppNavigator.showAlert(this.getContext(), this.getContext().getString(R.string.http_error), String.format("Host %s not found!", new Object[]{s2}));
          s3 = "Host not found";
          break;
        }
      }
      if (!s3.isEmpty()) {
        webView.loadUrl("file:///android_asset/pages/error/network_error.html?message=" + s3);
      }
      super.onReceivedError(webView, n, s, s2);
    } else {
      Timber.w("error: " + s2);
      super.onReceivedError(webView, n, s, s2);
    }
  }

  @Override
  public final boolean shouldOverrideKeyEvent(WebView webView, final KeyEvent keyEvent) {
    final BrowserView browser = this.browserRef.get();
    String valueOf;
    if (browser != null) {
      valueOf = String.valueOf(browser.getWebViewId());
    } else {
      valueOf = "undefined";
    }
    if (keyEvent.getFlags() == 0) {
      return super.shouldOverrideKeyEvent(webView, keyEvent);
    }
    final KeyInputHandler inputHandler = this.browserRef.get().getInputHandler();
    int keyCode;
    if (keyEvent.getKeyCode() > 0) {
      keyCode = keyEvent.getKeyCode();
    } else {
      keyCode = keyEvent.getScanCode();
    }
    // The menu key is always consumed here
    if (keyCode == 82) {
      return true;
    }
    final boolean handled = inputHandler.hasKeyMapping(keyCode, keyEvent);
    Timber.d("shouldOverrideKeyEvent[webView#%s] (%s) -> %s", new Object[]{valueOf, keyEvent, Boolean.valueOf(handled)});
    return handled;
  }

  /** The head script of every page: the box's API, the APIs' own scripts and, if set, the XMLHttpRequest fix. */
  final void createApiCache() {
    final StringBuilder script = new StringBuilder(apiScript);
    for (final Map.Entry<String, JsInterface> api : this.browserRef.get().jsInterfaces.entrySet()) {
      if (api.getValue() instanceof BaseWindowApi && ((BaseWindowApi) api.getValue()).getScreenTemplate() != null) {
        // %NAME% in a template is the name the API has in the page
        script.append("\r\n").append(((BaseWindowApi) api.getValue()).getScreenTemplate().replace("%NAME%", api.getKey()));
      }
    }
    if (this.settings.fix_ajax) {
      script.append("\r\n").append(AjaxBridge.getXmlHttpScript());
    }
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
