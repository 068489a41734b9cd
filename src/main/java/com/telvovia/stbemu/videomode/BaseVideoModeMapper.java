package com.telvovia.stbemu.videomode;

import java.util.Map;

/**
 * The display resolutions and video modes of one set-top-box model.
 */
public abstract class BaseVideoModeMapper {

    /**
     * Must be WIDTHxHEIGHT, e.g. 1280x720; Firmware reads the screen size from it.
     */
    public abstract String getDefaultResolution();

    public abstract String getDefaultVideoMode();

    public abstract Map<String, String> getTvSystemNames();
}
