package com.telvovia.stbemu.core.interfaces;

import android.view.KeyEvent;

/**
 * Turns remote-control and keyboard events into the portal's key events.
 */
public interface KeyInputHandler {

    boolean hasKeyMapping(int keyCode, KeyEvent event);

    void updateKeyLists();

    /**
     * Takes a key code; named keys such as USB_MOUNTED go through RemoteControl.sendKey.
     */
    void sendKey(int keyCode);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);
}
