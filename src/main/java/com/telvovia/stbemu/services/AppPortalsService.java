package com.telvovia.stbemu.services;

import com.telvovia.stbemu.api.models.ProviderInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit API of the IPTV provider directory; its base URL is R.string.iptv_providers_api_url.
 */
public interface AppPortalsService {
    /**
     * A relative path, resolved against the Retrofit base URL.
     */
    @GET("providers.json")
    Call<List<ProviderInfo>> getProviders();
}
