/*
 * Binds the splash layout to a new SplashScreenViewModel and feeds it MainActivity's status stream
 * on the main thread. Each item becomes a step and completion hides the overlay. An error is only
 * logged, so the overlay then stays up. The subscription lasts from onCreateView to onDestroyView.
 */
package com.telvovia.stbemu.gui.splashscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.stb.databinding.SplashScreenFragmentBinding;
import com.telvovia.stbemu.activities.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * The splash overlay of the main screen: it shows MainActivity's start steps and hides itself
 * when they complete.
 */
public final class SplashScreenFragment extends Fragment {
    private SplashScreenFragmentBinding binding;
    private Disposable subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SplashScreenFragmentBinding.inflate(inflater, container);
        SplashScreenViewModel model = new SplashScreenViewModel();
        binding.setViewModel(model);
        // The host must be a MainActivity, or the cast throws; observeOn moves the updates to the
        // thread that owns the views.
        subscription = ((MainActivity) getActivity()).getStatusUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model::showStep, error -> Timber.w(error), model::hide);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposed before unbinding, so no late status item reaches a model whose views are gone.
        subscription.dispose();
        binding.unbind();
    }
}
