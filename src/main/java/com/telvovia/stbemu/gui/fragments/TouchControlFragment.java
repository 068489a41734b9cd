package com.telvovia.stbemu.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.ControlsListener;
import com.telvovia.stbemu.gui.TouchOverlayListener;
import com.garveria.stb.R;

/**
 * Class which shows touch control screen.
 */
public class TouchControlFragment extends Fragment implements View.OnClickListener,
        ControlsListener {

    /**
     * Both fields are filled by the generated binding in onCreateView and cleared again in
     * onDestroyView.
     */
    @BindView(R.id.touch_control_layout)
    ViewGroup mTouchControlLayout;
    @BindView(R.id.switch_to_touch)
    ImageButton mSwitchToTouch;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.touch_control_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        view.setOnTouchListener(new TouchOverlayListener());
        // Mode 0 is passed to switch back from touch controls; ToolbarFragment passes 1 for the
        // opposite direction.
        mSwitchToTouch.setOnClickListener(v -> {
            // change controls mode to remote control mode.
            ((MainActivity) getActivity()).setControlsMode(0);
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls the bound views; the visibility methods below go through
        // Optional.ofNullable on the layout field.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void showTouchControls() {

        // Shows touch control fragment.
        Optional.ofNullable(mTouchControlLayout).ifPresent(layout -> layout.setVisibility(View.VISIBLE));
    }

    @Override
    public final void hideTouchControls() {

        // Hides touch control fragment.
        Optional.ofNullable(mTouchControlLayout).ifPresent(layout -> layout.setVisibility(View.INVISIBLE));
    }

    @Override
    public final void bringTouchControlsToFront() {

        // Brings touch controls to front and focuses them.
        Optional.ofNullable(mTouchControlLayout).ifPresent(layout -> {
            layout.bringToFront();
            layout.requestFocus();
        });
    }

    @Override
    public final void onControlsReady() {

    }

    @Override
    public final void onTouchControlsCleared() {

    }
}
