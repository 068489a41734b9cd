/*
 * Hosts ProviderListFragment in the activity's fragment container.
 */
package com.telvovia.stbemu.gui.masters;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.garveria.stb.R;

public class SelectIptvProviderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_iptv_provider_activity_layout);

        // A recreated activity keeps the provider list fragment it restored.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, new ProviderListFragment());
            // Kept off the back stack, so Back leaves the activity instead of first removing the
            // list and showing an empty container.
            transaction.disallowAddToBackStack();

            transaction.commit();
        }
    }
}
