package com.telvovia.stbemu.gui.fragments.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableField;

/**
 * Player state shown by the screen buttons; property 5 refreshes the play/pause icon.
 */
public final class PlayerStateViewModel extends BaseObservable {
    public final Context context;
    /**
     * The views read these start values, state 0 and decoder -1, before any update.
     */
    public final ObservableField<Integer> playerState = new ObservableField<>(0);
    public final ObservableField<Integer> lastStreamDecoder = new ObservableField<>(-1);

    public PlayerStateViewModel(Context context) {
        this.context = context;
    }
}
