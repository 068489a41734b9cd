/*
 * Maps between video-mode keys and TV-system names using tables built once in a static
 * initializer, and offers the default resolution, default video mode and selectable TV-system
 * names. The initializer reads a string resource through the application, so the application must
 * be set up before this class loads.
 */
package com.telvovia.stbemu.videomode;

import com.telvovia.stbemu.App;
import com.garveria.stb.R;

import java.util.HashMap;
import java.util.Map;
import timber.log.Timber;

public abstract class VideoModeMapper extends BaseVideoModeMapper {

    /**
     * Its values are all distinct, so the reverse lookup in tvSystemToVideoMode finds at most one
     * key.
     */
    private final static HashMap<String, String> tvSystemByMode;

    private static Map<String, String> tvSystemNames = new HashMap<>();
    private static Map<String, String> modeLabels = new HashMap<>();

    static {

        // The key "tvsystem_res" gets a localized auto-select label, while the other keys are
        // shown as their own resolution text.
        tvSystemNames.put("tvsystem_res", App.getAppResources().getString(R.string.auto_select));
        tvSystemNames.put("1920x1080", "1920x1080");
        tvSystemNames.put("1280x720", "1280x720");
        tvSystemNames.put("720x576", "720x576");

        modeLabels.put("576i","PAL (576i)");
        modeLabels.put("576p","576p");
        modeLabels.put("720p","720p@50");
        modeLabels.put("1080i","1080i@50");
        modeLabels.put("1080p","1080p@50");
        modeLabels.put("480i","NTSC (480i)");
        modeLabels.put("720p60","720p@60");
        modeLabels.put("1080i60","1080i@60");
        modeLabels.put("1080p60","1080p@60");

        tvSystemByMode = new HashMap<>();
        tvSystemByMode.put("576i", "PAL");
        tvSystemByMode.put("480i", "NTSC");
        tvSystemByMode.put("576p", "576p-50");
        tvSystemByMode.put("720p", "720p-50");
        tvSystemByMode.put("720p60", "720p-60");
        tvSystemByMode.put("1080i", "1080i-50");
        tvSystemByMode.put("1080p", "1080p-50");
        tvSystemByMode.put("1080i60", "1080i-60");
        tvSystemByMode.put("1080p60", "1080p-60");
    }

    public static String videoModeToTvSystem(String videoMode) {
        Timber.d("videoModeToTvSystem(" + videoMode + ")");
        String result = tvSystemByMode.get(videoMode);
        // Any mode not in the table, including null, maps to "Auto".
        if (result == null) result = "Auto";
        Timber.d("    -> " + result);
        return result;
    }

    public static  String tvSystemToVideoMode(String tvSystem) {
        Timber.d("tvSystemToVideoMode(" + tvSystem + ")");
        String result = "";
        // Does a linear scan of the values, so "720p-60" returns "720p60". "Auto" is not a stored
        // value, so it and any other unknown name return "".
        for (Map.Entry<String, String> entry : tvSystemByMode.entrySet()) {
            if (entry.getValue().equals(tvSystem)) {
                result = entry.getKey();
                break;
            }
        }
        Timber.d("    -> " + result);
        return result;
    }

    @Override
    public final String getDefaultResolution() {
        return "1280x720";
    }

    @Override
    public final String getDefaultVideoMode() {
        // This default has a table entry, so videoModeToTvSystem turns it into "1080p-60".
        return "1080p60";
    }

    @Override
    public final Map<String, String> getTvSystemNames() {
        // Returns the shared static map itself, so any change made through it is seen by every
        // caller.
        return tvSystemNames;
    }
}
