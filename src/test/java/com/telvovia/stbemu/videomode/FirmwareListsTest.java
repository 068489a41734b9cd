/*
 * Checks the first model helper from StbModels against Firmware, which turns a profile into the
 * emulated box's facts. The profile's model is set to an unknown value. For each firmware and each
 * resolution entry a new Firmware is built, and its user agent and screen size are compared with
 * what the helper lists. The test then checks that a custom user agent wins and that every
 * KeyCodes constant maps to a key event.
 */
package com.telvovia.stbemu.videomode;

import static org.junit.Assert.*;

import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.emulation.models.StbModels;
import com.telvovia.stbemu.stb.data.models.StbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

/** The firmware lists the profile settings offer, and what the emulated box makes of each choice. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareListsTest {
    @Test
    public void listsGiveTheBox() throws Exception {
        StbHelper mag = StbModels.getHelpers().get(0);
        // This is the same firmware list the profile settings offer after falling back from an
        // unknown model.
        assertEquals(Arrays.asList("0.2.18-r14", "custom"), new ArrayList<>(mag.getFirmwares().keySet()));
        assertEquals("Auto", mag.getDisplayResolutions("0.2.18-r14").get("tvsystem_res"));

        Profile profile = new Profile("box");
        profile.stb_model = "gone";
        for (String firmware : mag.getFirmwares().keySet()) {
            profile.firmware = firmware;
            assertEquals(mag.getUserAgents(firmware).get(0).getValue(), new Firmware(profile).getUserAgent());
            // every resolution entry (stored lower-cased) gives the screen; "Auto" gives the model's default
            for (String resolution : mag.getDisplayResolutions(firmware).keySet()) {
                profile.display_resolution = resolution.toLowerCase();
                Firmware box = new Firmware(profile);
                // An entry containing "x" is the size itself. Any other entry, such as "Auto",
                // gives getDefaultDisplayResolution.
                assertEquals(resolution.contains("x") ? resolution : mag.getDefaultDisplayResolution(),
                        box.getScreenWidth() + "x" + box.getScreenHeight());
            }
        }
        profile.user_agent = "Custom/1.0";
        // A set user_agent overrides the one the firmware gives.
        assertEquals("Custom/1.0", new Firmware(profile).getUserAgent());

        // every button a key map can name has a key event; +1000 is shift, +2000 alt
        Firmware box = new Firmware(profile);
        // Reads every public field of KeyCodes as a static String, so each one must be a String
        // constant.
        for (Field button : KeyCodes.class.getFields()) {
            assertNotNull(button.getName(), box.createKeyEvent((String) button.get(null)));
        }
        // keyCode 9 with shift set means, by the rule above, that the button maps to 1009.
        assertEquals("{\"keyCode\":9,\"charCode\":0,\"altKey\":false,\"ctrlKey\":false,\"shiftKey\":true}",
                box.createKeyEvent(KeyCodes.BTN_CHANNEL_MINUS));
        // keyCode 89 with alt set means the button maps to 2089.
        assertEquals("{\"keyCode\":89,\"charCode\":0,\"altKey\":true,\"ctrlKey\":false,\"shiftKey\":false}",
                box.createKeyEvent(KeyCodes.BTN_INFO));
    }
}
