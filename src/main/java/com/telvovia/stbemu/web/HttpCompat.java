package com.telvovia.stbemu.web;

import android.webkit.CookieManager;

import com.telvovia.stbemu.database.Profile;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookie jar of the HTTP client on KitKat: it shares the web view's cookies, so requests made
 * for the page carry what the page set and the other way round.
 */
final class HttpCompat implements CookieJar {
    private final CookieManager cookieManager = CookieManager.getInstance();

    HttpCompat(Object webComponent, Profile profile) {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Cookie.toString gives the Set-Cookie form, with its attributes, which CookieManager
            // takes.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // The header looks like "a=1; b=2", or is null when there are none.
        String header = cookieManager.getCookie(url.toString());
        if (header != null) {
            for (String part : header.split(";")) {
                // Each pair is parsed as if this url had set it; a part that does not parse is
                // skipped.
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
