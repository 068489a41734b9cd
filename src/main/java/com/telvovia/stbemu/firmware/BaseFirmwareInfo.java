package com.telvovia.stbemu.firmware;

/**
 * The image facts of one firmware version.
 */
public abstract class BaseFirmwareInfo {

    /**
     * Each implementation returns the fixed facts of the image it describes.
     */
    public abstract String getImageDescription();

    public abstract String getImageVersion();

    public abstract String getImageDate();
}
