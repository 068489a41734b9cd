package com.telvovia.stbemu.web;

import com.annimon.stream.function.Consumer;

/**
 * Resumes a web view that was paused while the app was in the background.
 */
public final class WebResumeAction {

    public static Consumer<BrowserView> create() {
        return view -> {
            view.onResume();
            // resumeTimers acts on all web views of the process, not only this one.
            view.resumeTimers();
        };
    }
}
