/*
 * Fetches the provider list over the network and shows it in a vertical RecyclerView. onCreate
 * injects the portals service, and onCreateView needs it, so injection must come first.
 * onCreateView builds an empty adapter, attaches it, and enqueues an asynchronous getProviders
 * call. A successful response hands its body to the adapter, while an error status or a transport
 * failure is only logged and leaves the list as it was.
 */
package com.telvovia.stbemu.gui.masters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovia.stbemu.api.models.ProviderInfo;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.services.AppPortalsService;
import com.telvovia.stbemu.setup.logging.AppLogger;
import com.garveria.stb.R;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProviderListFragment extends Fragment {

    static final AppLogger LOG = AppLogger.getLogger(ProviderListFragment.class);

    @Inject AppPortalsService portalsService;

    ProviderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.component.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_provider_list, container, false);

        final RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.iptv_provider_list);
        assert recyclerView != null;
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // A fresh adapter comes with each new view, so a rebuilt view starts empty and fetches the
        // list again.
        adapter = new ProviderAdapter();
        recyclerView.setAdapter(adapter);

        // enqueue runs the request in the background and returns at once; on Android, Retrofit
        // delivers these callbacks on the main thread, where touching the adapter is allowed.
        portalsService.getProviders().enqueue(new Callback<List<ProviderInfo>>() {

            @Override
            public void onResponse(Call<List<ProviderInfo>> call, Response<List<ProviderInfo>> response) {
                // HTTP statuses outside 200-299 come here rather than to onFailure, and the
                // adapter keeps its previous items.
                if (!response.isSuccessful()) {
                    LOG.e("getProviders() -> %s", response.message());
                    return;
                }

                final List<ProviderInfo> providers = response.body();
                adapter.setItems(providers);
            }

            @Override
            public void onFailure(Call<List<ProviderInfo>> call, Throwable t) {
                // Reached on network errors or when the response could not be processed; the user
                // is shown nothing.
                LOG.e(t, "getProviders()");
            }
        });

        return fragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
