/*
 * Checks that the language saved in the settings reaches the app's locale. One test saves pt-BR
 * and starts MainActivity; the other runs a set of codes straight through
 * AppNavigator.applyLanguage.
 */
package com.telvovia.stbemu;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The app language of the settings. */
@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {

    @After
    public void stop() {
        // Stops the portal server that startMain opened; this does nothing when none was started,
        // as in languageCodesBecomeLocales.
        TestScreens.stop();
    }

    @Test
    public void appliedWhenTheMainScreenStarts() throws Exception {
        AppBootstrap state = AppBootstrap.getInstance();
        state.settings.app_language = "pt-BR";
        state.database.save(state.settings);
        MainActivity main = TestScreens.startMain();
        assertEquals(new Locale("pt", "BR"), main.getResources().getConfiguration().locale);
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
    }

    @Test
    public void languageCodesBecomeLocales() {
        // Each pair is the code put in the settings and the locale string expected; "default"
        // expects the system's own locale. The code is also the assertion message, so a failure
        // names it.
        String[][] cases = {{"zh-TW", "zh_TW"}, {"zh-CN", "zh_CN"}, {"bn", "bn_IN"}, {"de-AT", "de"}, {"ru", "ru"},
                {"default", Resources.getSystem().getConfiguration().locale.toString()}};
        for (String[] c : cases) {
            AppBootstrap.getInstance().settings.app_language = c[0];
            AppNavigator.applyLanguage();
            assertEquals(c[0], c[1], App.getAppResources().getConfiguration().locale.toString());
        }
    }
}
