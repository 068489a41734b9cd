/*
 * Drives the key mapping screen end to end from the main screen. It opens the screen through the
 * side menu and checks that long-press defaults show only with the switch on. It then records a
 * held F11, maps it to BTN_RED, deletes a row and resets to the defaults, comparing the list's
 * rows after each step. The mapping is also checked on the navigator's input handler, which may
 * get it later than the list shows it.
 */
package com.telvovia.stbemu.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telvovia.stbemu.TestScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garveria.stb.R;
import com.telvovia.stbemu.TestScreens;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.gui.activities.KeymapAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeymapActivityTest {
    /** From the side menu: long presses shown on demand, a held F11 mapped, a row deleted, the defaults reset. */
    @Test
    public void mappingsAddDeleteReset() throws Exception {
        KeyEvent f11Down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F11);
        try {
            MainActivity main = TestScreens.startMain();
            // Drawer item 3 leads to KeymapActivity. The intent it started is read back and used
            // to build that activity, since Robolectric does not launch it by itself.
            main.binding.drawerList.getAdapter().getView(3, null, main.binding.drawerList).performClick();
            KeymapActivity activity = Robolectric.buildActivity(KeymapActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // Views are found by position: child 1 of the content root holds the add and reset
            // buttons and child 2 is the list, so reordering the layout breaks these indexes.
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            ListView list = (ListView) root.getChildAt(2);
            String backLong = KeyEvent.keyCodeToString(KeyEvent.KEYCODE_BACK) + " APP_ACTION_APP_EXIT long";
            // With long presses hidden, the back key's long-press default is absent; turning the
            // switch on lists it along with the predefined header.
            assertFalse(rows(list).contains(backLong));
            activity.showLongPress.setChecked(true);
            List<String> defaults = rows(list);
            assertTrue(defaults.contains("-predefined-") && defaults.contains(backLong));

            KeyInputHandler handler = WebViewNavigator.getInstance().getInputHandler().get();
            // Before mapping, F11 has no mapping on the handler, so the later true result comes
            // from this test.
            assertFalse(handler.hasKeyMapping(KeyEvent.KEYCODE_F11, f11Down));
            ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
            AlertDialog press = (AlertDialog) ShadowDialog.getLatestDialog();
            // A down event, then a repeat 500 ms later with repeat count 1, then an up event make
            // a held key; the form's checkbox then shows it checked as a long press.
            press.dispatchKeyEvent(f11Down);
            press.dispatchKeyEvent(KeyEvent.changeTimeRepeat(f11Down, 500, 1));
            press.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F11));
            idle();
            ViewGroup form = (ViewGroup) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.custom);
            form = (ViewGroup) form.getChildAt(0);
            assertTrue(((CheckBox) form.getChildAt(1)).isChecked());
            Spinner spinner = (Spinner) form.getChildAt(0);
            // The spinner is searched for the BTN_RED action instead of relying on its position.
            for (int i = 0; i < spinner.getCount(); i++) {
                if ("BTN_RED".equals(((KeymapAction) spinner.getItemAtPosition(i)).action)) {
                    spinner.setSelection(i);
                }
            }
            ok();
            // Confirming appends a header row with empty text and then the new F11 row after the
            // defaults, e.g. "KEYCODE_F11 BTN_RED long".
            List<String> added = new ArrayList<>(defaults);
            added.add("");
            added.add(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F11) + " BTN_RED long");
            assertEquals(added, rows(list));
            // Polls up to 100 times, 20 ms apart, about two seconds, before the final assertion.
            for (int i = 0; i < 100 && !handler.hasKeyMapping(KeyEvent.KEYCODE_F11, f11Down); i++) {
                Thread.sleep(20);
            }
            assertTrue(handler.hasKeyMapping(KeyEvent.KEYCODE_F11, f11Down));

            // Clicking list position 1 asks to delete that row; after OK it is gone, which is
            // index 1 in the expected list too.
            list.performItemClick(null, 1, 0);
            ok();
            added.remove(1);
            assertEquals(added, rows(list));
            ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
            ok();
            assertEquals(defaults, rows(list));
        } finally {
            TestScreens.stop();
        }
    }

    /**
     * Confirms the most recent dialog, then drains the looper so the list reflects the change.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Header rows as the remote's name, key rows as "code action [long]". */
    static List<String> rows(ListView list) {
        // A header row is a plain TextView. A key row is read from its three child views, and "
        // long" is added only when the long-press marker is VISIBLE.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.key_id)).getText() + " "
                    + ((TextView) row.findViewById(R.id.key_action)).getText()
                    + (row.findViewById(R.id.key_is_long_press).getVisibility() == View.VISIBLE ? " long" : ""));
        }
        return rows;
    }
}
