/*
 * Describes one set-top-box model by value: its model name, nickname, firmware map, user agents
 * and video-mode mapper are stored as given and handed out unchanged. The resolution getters
 * delegate to the mapper. The per-firmware getters take a firmware id but answer the same way for
 * every firmware.
 */
package com.telvovia.stbemu.stb.data.models;

import com.telvovia.stbemu.videomode.BaseVideoModeMapper;

import java.util.List;
import java.util.Map;

/**
 * One set-top-box model: its firmwares, user agents and display resolutions.
 */
public final class StbHelper {
    private final String model;
    private final String nickname;
    private final Map<String, FirmwareInfo> firmwares;
    private final List<UserAgent> userAgents;
    private final BaseVideoModeMapper videoModes;

    public StbHelper(String model, String nickname, Map<String, FirmwareInfo> firmwares,
                     List<UserAgent> userAgents, BaseVideoModeMapper videoModes) {
        this.model = model;
        this.nickname = nickname;
        // The map is kept by reference, so later changes to it show through getFirmwares().
        this.firmwares = firmwares;
        this.userAgents = userAgents;
        this.videoModes = videoModes;
    }

    public String getModel() {
        return model;
    }

    public String getNickname() {
        return nickname;
    }

    public Map<String, FirmwareInfo> getFirmwares() {
        return firmwares;
    }

    /** Every firmware of the model sends the same user agents. */
    public List<UserAgent> getUserAgents(String firmwareId) {
        return userAgents;
    }

    /**
     * The firmware id is ignored: every firmware of the model offers the mapper's resolution
     * names.
     */
    public Map<String, String> getDisplayResolutions(String firmwareId) {
        return videoModes.getTvSystemNames();
    }

    /**
     * Firmware parses this value as width x height when a profile's own resolution does not fit
     * that form.
     */
    public String getDefaultDisplayResolution() {
        return videoModes.getDefaultResolution();
    }

    /**
     * A user agent with a display name and the header value that is sent.
     */
    public static final class UserAgent {
        private final String name;
        private final String value;

        public UserAgent(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Joins name and value, e.g. name "A" and value "B" give "A: B".
            return name + ": " + value;
        }
    }
}
