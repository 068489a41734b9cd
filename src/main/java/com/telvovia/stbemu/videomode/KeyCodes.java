/*
 * Names the set-top-box buttons as string constants whose values equal their names, so each one
 * matches a key of Firmware's KEYS table. createKeyEvent logs a warning and returns null for any
 * name missing from that table.
 */
package com.telvovia.stbemu.videomode;

/**
 * Set-top-box button names. Key maps store the name; Firmware turns it into the page's key event.
 */
public final class KeyCodes {
    public static final String BTN_OK = "BTN_OK";
    public static final String BTN_UP = "BTN_UP";
    public static final String BTN_DOWN = "BTN_DOWN";
    public static final String BTN_LEFT = "BTN_LEFT";
    public static final String BTN_RIGHT = "BTN_RIGHT";
    public static final String BTN_BACK = "BTN_BACK";
    public static final String BTN_EXIT = "BTN_EXIT";
    public static final String BTN_MENU = "BTN_MENU";
    public static final String BTN_INFO = "BTN_INFO";
    public static final String BTN_APP = "BTN_APP";
    /**
     * BTN_SERVICE and BTN_SETUP give the same key event, code 120.
     */
    public static final String BTN_SERVICE = "BTN_SERVICE";
    /**
     * BTN_FRAME and BTN_ASPECT_RATIO both give code 117.
     */
    public static final String BTN_FRAME = "BTN_FRAME";
    public static final String BTN_EPG = "BTN_EPG";
    public static final String BTN_TV = "BTN_TV";
    public static final String BTN_FAV = "BTN_FAV";
    public static final String BTN_SETUP = "BTN_SETUP";
    public static final String BTN_REFRESH = "BTN_REFRESH";
    public static final String BTN_MUTE = "BTN_MUTE";
    public static final String BTN_VOLUME_UP = "BTN_VOLUME_UP";
    public static final String BTN_VOLUME_DOWN = "BTN_VOLUME_DOWN";
    /**
     * BTN_CHANNEL_PLUS and BTN_VIDEO_NEXT both send 9. BTN_CHANNEL_MINUS and BTN_VIDEO_PREVIOUS
     * both send 9 with shift (1009).
     */
    public static final String BTN_CHANNEL_PLUS = "BTN_CHANNEL_PLUS";
    public static final String BTN_CHANNEL_MINUS = "BTN_CHANNEL_MINUS";
    public static final String BTN_PG_UP = "BTN_PG_UP";
    public static final String BTN_PG_DOWN = "BTN_PG_DOWN";
    public static final String BTN_RED = "BTN_RED";
    public static final String BTN_GREEN = "BTN_GREEN";
    public static final String BTN_YELLOW = "BTN_YELLOW";
    public static final String BTN_BLUE = "BTN_BLUE";
    public static final String BTN_ASPECT_RATIO = "BTN_ASPECT_RATIO";
    public static final String BTN_VIDEO_PLAY_PAUSE = "BTN_VIDEO_PLAY_PAUSE";
    public static final String BTN_VIDEO_STOP = "BTN_VIDEO_STOP";
    public static final String BTN_VIDEO_REWIND = "BTN_VIDEO_REWIND";
    public static final String BTN_VIDEO_FORWARD = "BTN_VIDEO_FORWARD";
    public static final String BTN_VIDEO_NEXT = "BTN_VIDEO_NEXT";
    public static final String BTN_VIDEO_PREVIOUS = "BTN_VIDEO_PREVIOUS";
}
