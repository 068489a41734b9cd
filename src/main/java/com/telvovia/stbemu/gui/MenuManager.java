package com.telvovia.stbemu.gui;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.ControlsListener;

/**
 * Shows and hides the toolbar and the current controls of MainActivity. A timed show hides them
 * again when the time is up; setVisible(false), as in picture-in-picture, turns showing off until
 * the next setVisible(true).
 */
public final class MenuManager {
    /**
     * Milliseconds that setVisible(true) keeps the controls shown: 5000 is five seconds.
     */
    private static final long SHOW_TIME = 5000L;
    private static MenuManager instance;

    public MainActivity activity;
    public boolean enabled = true;
    public ControlsListener currentControls;

    private boolean showing = false;
    /**
     * Bound to the main looper, so hideTask runs on the UI thread whatever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;

    public static synchronized MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    public final void setVisible(boolean visible) {
        enabled = visible;
        if (visible) {
            showFor(SHOW_TIME);
        } else {
            hide();
        }
    }

    // Shows until hide() is called.
    public final void show() {
        // Any pending timed hide is cancelled before the enabled check, so timers never stack and
        // an earlier one cannot cut this show short.
        handler.removeCallbacks(hideTask);
        if (!enabled) {
            return;
        }
        showing = true;
        refresh();
    }

    public final void showFor(long ms) {
        show();
        // No timer is posted when show() returned early because showing is turned off.
        if (showing) {
            handler.postDelayed(hideTask, ms);
        }
    }

    public final void hide() {
        // Cancels a pending timer so an earlier timed show cannot fire after this hide.
        handler.removeCallbacks(hideTask);
        showing = false;
        refresh();
    }

    public final boolean isShowing() {
        return showing;
    }

    // The overflow menu is open: it stays until an item is picked.
    public final void onMenuShown() {
        handler.removeCallbacks(hideTask);
    }

    /**
     * Puts the toolbar and the current controls in the shown or hidden state.
     */
    public final void refresh() {
        // The activity or its fragment may not exist yet; then only the controls are updated.
        Toolbar toolbar = activity != null && activity.screenButtonsFragment != null
                ? activity.screenButtonsFragment.getToolbar() : null;
        if (toolbar != null) {
            // INVISIBLE, not GONE, keeps the toolbar's space in the layout.
            toolbar.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        }
        if (currentControls != null) {
            if (showing) {
                currentControls.showTouchControls();
                currentControls.bringTouchControlsToFront();
            } else {
                currentControls.hideTouchControls();
            }
        }
    }
}
