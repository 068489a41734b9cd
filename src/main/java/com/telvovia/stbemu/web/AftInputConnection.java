package com.telvovia.stbemu.web;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The keyboard of Fire TV devices ("AFT" models) ends input with an editor action only; the page
 * gets it as the Enter key it waits for.
 */
final class AftInputConnection extends InputConnectionWrapper {

    AftInputConnection(BrowserView browser, InputConnection target) {
        // true lets the target be replaced later through setTarget; the browser argument is not
        // kept.
        super(target, true);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        if (editorAction == EditorInfo.IME_ACTION_DONE || editorAction == EditorInfo.IME_ACTION_GO
                || editorAction == EditorInfo.IME_ACTION_NEXT) {
            // Down and then up, like a real key press; the result of the up event is returned.
            sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        // Other actions, such as IME_ACTION_SEARCH, go to the target unchanged.
        return super.performEditorAction(editorAction);
    }
}
