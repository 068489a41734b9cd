package com.telvovia.stbemu.bridge.api.js;

/**
 * Firmware facts the JavaScript APIs read.
 */
public interface FirmwareData {

    /**
     * Width and height the JavaScript APIs report as the box's screen.
     */
    int getScreenWidth();

    int getScreenHeight();
}
