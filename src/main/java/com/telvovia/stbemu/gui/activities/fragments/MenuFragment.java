/*
 * Shows a menu with two buttons that swap this fragment for either the backup-saving fragment or
 * the backup-restoring fragment. Both buttons go through showFragment, which replaces whatever
 * sits in R.id.container.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.stb.databinding.ImportExportFragmentBinding;
import com.garveria.stb.R;

public final class MenuFragment extends Fragment {

    public ImportExportFragmentBinding binding;

    public MenuFragment() {
        // Fragments must have a public constructor with no arguments.
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = ImportExportFragmentBinding.inflate(inflater, container);

        binding.openSaveBackupButton.setOnClickListener(view -> showFragment(new SettingsBackupFragment()));
        binding.openRestoreBackupButton.setOnClickListener(view -> showFragment(new RestoreSettingsFragment()));
        binding.openSaveBackupButton.setClickable(true);
        // The save button gets initial focus, so key navigation starts there.
        binding.openSaveBackupButton.requestFocus();
        binding.openRestoreBackupButton.setClickable(true);

        return binding.getRoot();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each call builds and commits a new fragment transaction that places fragment in R.id.container.
     */
    final void showFragment(Fragment fragment) {
        // No back-stack entry is recorded, so pressing back does not return to this menu;
        // disallowAddToBackStack also makes any later addToBackStack call on this transaction
        // throw.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .disallowAddToBackStack()
                .commit();
    }

}
