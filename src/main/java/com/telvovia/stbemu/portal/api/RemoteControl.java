package com.telvovia.stbemu.portal.api;

/**
 * Presses a set-top-box button, named as in KeyCodes, on the portal page.
 */
public interface RemoteControl {

    /**
     * Takes the button's name as a string, so one method covers every button.
     */
    void sendKey(String key);
}
