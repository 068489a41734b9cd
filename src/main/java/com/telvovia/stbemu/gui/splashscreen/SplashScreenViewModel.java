/*
 * Each status step replaces the text and advances the progress, and hide clears the visibility
 * flag. The fields are observable, and each change is also announced by its property id.
 */
package com.telvovia.stbemu.gui.splashscreen;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;

/**
 * The splash overlay's state: properties 6 (status text), 4 (progress) and 7 (visibility).
 */
public final class SplashScreenViewModel extends BaseObservable {
    // MainActivity reports five start steps.
    private static final int STEP_PROGRESS = 20;

    public final ObservableField<String> statusText = new ObservableField<>("");
    public final ObservableField<Boolean> visible = new ObservableField<>(true);
    public final ObservableField<Integer> progress = new ObservableField<>(0);

    public final void showStep(String text) {
        statusText.set(text);
        // Progress is capped: 80 + 20 gives 100, and any further step gives min(100, 120) = 100.
        progress.set(Math.min(100, progress.get() + STEP_PROGRESS));
        notifyPropertyChanged(6);
        notifyPropertyChanged(4);
    }

    public final void hide() {
        visible.set(false);
        notifyPropertyChanged(7);
    }
}
