package com.telvovia.stbemu.web;

import android.content.Context;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The HTTP client that fetches the portal's pages for the web view.
 */
final class HttpClientFactory {

    interface RedirectListener {
        void onRedirect(URI url);
    }

    /**
     * A page that was redirected is reported, so the web view opens it under its new address and
     * resolves its links from there.
     */
    static OkHttpClient.Builder createBuilder(Context context, RedirectListener listener) {
        // An application interceptor sees the final response after OkHttp has followed redirects,
        // so priorResponse is set only when one happened.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            String type = response.header("Content-Type", "");
            // Only HTML pages are reported; a redirected script, image or data request is not. A
            // missing header reads as "".
            if (response.priorResponse() != null && type.startsWith("text/html")) {
                Timber.d("Redirected to %s", response.request().url());
                listener.onRedirect(response.request().url().uri());
            }
            return response;
        });
    }
}
