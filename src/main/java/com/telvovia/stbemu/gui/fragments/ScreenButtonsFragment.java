/*
 * Inflates the screen buttons layout, binds it to a new PlayerStateViewModel, and hands the
 * toolbar, model and binding to ToolbarFragment through its hooks. The touch controls calls act
 * only on the popup buttons row: they set its visibility, or bring the whole view forward and put
 * focus on that row.
 */
package com.telvovia.stbemu.gui.fragments;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.stb.databinding.ScreenButtonsFragmentBinding;
import com.telvovia.stbemu.gui.fragments.viewmodel.PlayerStateViewModel;

/**
 * The toolbar with the on-screen remote-control buttons (controls mode 0).
 */
public final class ScreenButtonsFragment extends ToolbarFragment {
    private ScreenButtonsFragmentBinding binding;
    private PlayerStateViewModel presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ScreenButtonsFragmentBinding.inflate(inflater, container);
        presenter = new PlayerStateViewModel(getContext());
        binding.setViewModel(presenter);
        return binding.getRoot();
    }

    @Override
    protected final void setupToolbar() {
        // This reads the binding, so it works only after onCreateView has run.
        toolbar = binding.toolbar.toolbar;
    }

    @Override
    protected final PlayerStateViewModel getPresenter() {
        return presenter;
    }

    @Override
    protected final ViewDataBinding getBinding() {
        return binding;
    }

    @Override
    public final void showTouchControls() {
        binding.popupButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideTouchControls() {
        // INVISIBLE keeps the row's space in the layout, so showing it again does not shift other
        // views.
        binding.popupButtons.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void bringTouchControlsToFront() {
        binding.getRoot().bringToFront();
        // Focus moves to the popup buttons so that directional keys start from them.
        binding.popupButtons.requestFocus();
    }

    @Override
    public final void onTouchControlsCleared() {
        resetMenu();
    }
}
