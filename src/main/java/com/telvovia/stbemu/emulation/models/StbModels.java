/*
 * Builds the catalogue of emulated set-top-box models once and reuses it on every later call. At
 * present it holds one MAG250 helper with its two firmware entries and one user agent.
 */
package com.telvovia.stbemu.emulation.models;

import com.telvovia.stbemu.firmware.Mag250FirmwareInfo;
import com.telvovia.stbemu.stb.data.models.FirmwareInfo;
import com.telvovia.stbemu.stb.data.models.StbHelper;
import com.telvovia.stbemu.videomode.VideoModeMapper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The set-top-box models a profile can emulate.
 */
public final class StbModels {
    /**
     * Null until the first getHelpers call, then kept for the life of the process.
     */
    private static List<StbHelper> helpers;

    /**
     * synchronized so that callers racing on the first call build the list only once.
     */
    public static synchronized List<StbHelper> getHelpers() {
        if (helpers == null) {
            // LinkedHashMap keeps the insertion order, so "0.2.18-r14" is listed before "custom".
            Map<String, FirmwareInfo> firmwares = new LinkedHashMap<>();
            firmwares.put("0.2.18-r14", new FirmwareInfo("0.2.18-r14", Mag250FirmwareInfo.getDisplayName()));
            firmwares.put("custom", new FirmwareInfo("custom", "Custom"));
            // %EMU_DETECTION% is filled in by BrowserView when the profile allows it
            StbHelper.UserAgent userAgent = new StbHelper.UserAgent("MAG250",
                    "Mozilla/5.0 (QtEmbedded; U; Linux; C%EMU_DETECTION%) AppleWebKit/533.3 (KHTML, like Gecko)"
                            + " MAG200 stbapp ver: 2 rev: 250 Safari/533.3");
            // The list is immutable. The anonymous VideoModeMapper overrides nothing, so it keeps
            // the interface's default behaviour.
            helpers = Collections.singletonList(new StbHelper("MAG250", "MAG 250", firmwares,
                    Collections.singletonList(userAgent), new VideoModeMapper() {
            }));
        }
        return helpers;
    }
}
