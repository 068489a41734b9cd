/*
 * Turns each finished gesture into one key. The up point is compared with the down point against
 * the system touch slop, and the key is logged and sent to DeviceUtils' current device when one is
 * present. Whether touches are taken at all depends on the activity that MenuManager holds.
 */
package com.telvovia.stbemu.gui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.web.DeviceUtils;
import timber.log.Timber;

/**
 * The touch pad of the touch controls: a tap sends OK, a swipe the arrow key of its direction.
 * Outside touch controls mode (1) touches go on to the views below.
 */
public final class TouchOverlayListener implements View.OnTouchListener {
    private float downX;
    private float downY;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        MainActivity activity = MenuManager.getInstance().activity;
        // Returning false lets the view's own handling and the views below take the event; a
        // missing activity counts as not being in this mode.
        if (activity == null || activity.controlsMode != 1) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept for the ACTION_UP that ends this gesture; moves in
                // between are not tracked.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                final int key;
                // The slop is in pixels scaled for the screen. With a slop of 16, dx 10 and dy -5
                // is a tap (center), and dx -40 and dy 20 is left. For dx 30 and dy 30 the two are
                // equal, so the vertical branch picks down.
                if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    key = KeyEvent.KEYCODE_DPAD_CENTER;
                } else if (Math.abs(dx) > Math.abs(dy)) {
                    key = dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
                } else {
                    key = dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
                }
                Timber.d("Touch pad key: %d", key);
                DeviceUtils.getInstance().getCurrentDevice().ifPresent(device -> device.sendKey(key));
                break;
            }
            default:
                break;
        }
        // Every event in this mode is consumed, so the DOWN is taken and the matching UP is
        // delivered here too.
        return true;
    }
}
