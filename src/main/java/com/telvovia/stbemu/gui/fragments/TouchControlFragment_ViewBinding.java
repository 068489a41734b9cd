/*
 * Assigns TouchControlFragment's two view fields from views found by id in the inflated layout,
 * and sets them back to null on unbind. Each view is required and must have the stated type.
 */
package com.telvovia.stbemu.gui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.stb.R;

public class TouchControlFragment_ViewBinding implements Unbinder {
    private TouchControlFragment target;

    public TouchControlFragment_ViewBinding(TouchControlFragment target, View source) {
        this.target = target;

        target.mTouchControlLayout = Utils.findRequiredViewAsType(source, R.id.touch_control_layout, "field 'mTouchControlLayout'", ViewGroup.class);
        target.mSwitchToTouch = Utils.findRequiredViewAsType(source, R.id.switch_to_touch, "field 'mSwitchToTouch'", ImageButton.class);
    }

    @Override
    public final void unbind() {
        TouchControlFragment target = this.target;
        // A second call throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTouchControlLayout = null;
        target.mSwitchToTouch = null;
    }
}
