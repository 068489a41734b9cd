package com.telvovia.stbemu.core;

/**
 * On-screen controls (screen buttons or touch controls) that MenuManager shows and hides.
 */
public interface ControlsListener {

    void onControlsReady();

    void showTouchControls();

    void hideTouchControls();

    void bringTouchControlsToFront();

    void onTouchControlsCleared();

    /**
     * By default, setup only reports readiness; implementations may override it to do more.
     */
    default void setupControls() {
        onControlsReady();
    }

    /**
     * Hides and clears these controls before another set becomes current; MenuManager then shows
     * the current set.
     */
    default void refresh() {
        hideTouchControls();
        onTouchControlsCleared();
    }
}
