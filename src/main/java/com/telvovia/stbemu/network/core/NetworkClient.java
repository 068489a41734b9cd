/*
 * Answers NetworkModule's type lookups for the provider directory service alone. It builds that
 * service once with Retrofit on the shared OkHttp client and a Gson converter, and returns the
 * same instance after that.
 */
package com.telvovia.stbemu.network.core;

import com.garveria.stb.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.services.AppPortalsService;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.ContextHolder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit client of the IPTV provider directory, whose address is a string resource.
 */
public final class NetworkClient {

    private final App app;
    private AppPortalsService portalsService;

    public NetworkClient(App app, AppBootstrap bootstrap, ContextHolder context) {
        this.app = app;
    }

    synchronized Object provide(Class<?> type, DefaultHttpClient httpClient, DefaultCache cache) {
        // Null makes NetworkModule go on to its service locator.
        if (type != AppPortalsService.class) {
            return null;
        }
        if (portalsService == null) {
            // Built under the method's lock on the first request. Retrofit rejects a base URL
            // whose path does not end in '/', so the resource must end in one.
            portalsService = new Retrofit.Builder()
                    .baseUrl(app.getString(R.string.iptv_providers_api_url))
                    .client(httpClient.get(cache))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(AppPortalsService.class);
        }
        return portalsService;
    }
}
