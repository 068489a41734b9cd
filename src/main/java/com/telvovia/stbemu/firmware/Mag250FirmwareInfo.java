/*
 * Provides fixed firmware image details (description, version, date and display name), each read
 * as a string resource through the application instance.
 */
package com.telvovia.stbemu.firmware;

import com.telvovia.stbemu.App;
import com.garveria.stb.R;

public class Mag250FirmwareInfo extends BaseFirmwareInfo {

    @Override
    public String getImageDescription() {
        return App.getInstance().getString(R.string.fw_mag250_0_2_18_r14_image_description);
    }

    @Override
    public String getImageVersion() {
        return App.getInstance().getString(R.string.fw_mag250_0_2_18_r14_image_version);
    }

    @Override
    public String getImageDate() {
        return App.getInstance().getString(R.string.fw_mag250_0_2_18_r14_image_date);
    }

    /**
     * Static, so it can be called without an instance, but the application instance must already
     * exist.
     */
    public static String getDisplayName() {
        return App.getInstance().getString(R.string.fw_mag250_0_2_18_r14_display_name);
    }
}
