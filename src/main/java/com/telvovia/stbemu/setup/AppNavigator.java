/*
 * Gathers static helpers: dialogs and toasts that are always moved onto the UI thread, a password
 * gate before settings, screen and device-type queries, raw-resource reading, hashed device ids,
 * and startup and shutdown hooks. The main activity is registered by initServices and released by
 * stop; exitApp() closes whatever is registered at that moment. Work from other threads is routed
 * through runOnUiThread and its main-looper Handler.
 */
package com.telvovia.stbemu.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garveria.stb.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.activities.AppSettings;
import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.core.managers.UpdateChecker;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.stb.analytics.AnalyticsTracker;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * Screen, dialog and device helpers shared by the activities, fragments and the portal's web view.
 */
public final class AppNavigator {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak, so a destroyed main activity can still be collected; until initServices runs it holds
     * null.
     */
    private static WeakReference<MainActivity> mainActivity = new WeakReference<>(null);

    private AppNavigator() {
    }

    public interface AccessCallback {
        void run();
    }

    /**
     * Result of getDeviceIds; the fields are filled in after construction.
     */
    public static final class DeviceIds {
        public String deviceId;
        public String deviceId2;
        public String signature;

        @Override
        public String toString() {
            // Joins the three values with ", "; a null field appears as "null".
            return deviceId + ", " + deviceId2 + ", " + signature;
        }
    }

    /**
     * Runs the callback at once, or, while settings password protection is on, once the settings
     * password has been entered.
     */
    public static void checkAccess(Context context, AccessCallback callback) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When the flag was never stored it reads as false, so the callback runs without a prompt.
        if (!prefs.getBoolean("settings_password_protection", false)) {
            callback.run();
            return;
        }
        // Read once, before the dialog opens, with an empty default; a later change while the
        // dialog is open is not seen.
        String password = prefs.getString("settings_password", "");
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(R.string.common_settings)
                .setView(input)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    // Exact, case-sensitive match; a wrong entry shows a toast, and Cancel closes
                    // the dialog without running the callback.
                    if (password.equals(input.getText().toString())) {
                        callback.run();
                    } else {
                        showMessage(context, context.getString(R.string.USER_AUTH_ERROR));
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public static void reloadPortal(MainActivity activity) {
        activity.initPortal();
    }

    public static void openPreferences(MainActivity activity) {
        openSettings(activity);
    }

    public static void openSettings(Context context) {
        // Opening settings always goes through the password gate.
        checkAccess(context, () -> context.startActivity(new Intent(context, AppSettings.class)));
    }

    public static void exitApp() {
        // Does nothing when no activity is registered or it was already collected, since null is
        // not an Activity.
        exitApp(mainActivity.get());
    }

    public static void exitApp(Context context) {
        // Only activities can be finished; any other context is ignored.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void showMessage(Context context, String message) {
        // The toast is made on the UI thread, so this can be called from any thread.
        runOnUiThread(context, () -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static void showMessage(Context context, String title, String message) {
        showMessage(context, title, message, true);
    }

    public static void showMessage(Context context, String title, String message, boolean cancelable) {
        // With cancelable false, back and outside taps do not close the dialog; only OK does.
        runOnUiThread(context, () -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_ok, null)
                .show());
    }

    public static void showDialog(Context context, int titleRes, int messageRes, boolean cancelable) {
        showMessage(context, context.getString(titleRes), context.getString(messageRes), cancelable);
    }

    public static void showAlert(Context context, String title, String message) {
        showMessage(context, title, message);
    }

    public static void showError(Context context, String message) {
        showMessage(context, context.getString(R.string.msg_error), message);
    }

    /** True when navigation keys take part of the screen, so the usable size is below the real one. */
    public static boolean hasSoftKeys(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Example: a real height of 1920 with a usable height of 1794 returns true; equal sizes in
        // both directions return false.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /** 0 phone, 1 tablet, 2 TV. */
    public static int getDeviceType(Context context) {
        UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A TV mode or the leanback feature wins over screen size.
        if (uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return 2;
        }
        // Example: a smallest width of 600 dp gives 1 (tablet), 411 dp gives 0 (phone).
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    public static String getDeviceId(Context context) {
        // The Android ID is fixed per device, app signing key and user, so it stays the same
        // across restarts.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the area taken by system bars.
        getDefaultDisplay(context).getRealMetrics(metrics);
        return metrics;
    }

    /** The default display of the window manager. */
    public static Display getDefaultDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static String readRawResource(int resId) {
        try {
            // A read failure is logged and gives an empty string instead of throwing.
            return readStream(App.getAppResources().openRawResource(resId));
        } catch (IOException e) {
            Timber.w(e);
            return "";
        }
    }

    public static String readStream(InputStream stream) throws IOException {
        // The try-with-resources closes the caller's stream even when reading fails.
        try (InputStream in = stream) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    public static void runOnUiThread(Context context, Runnable action) {
        // An activity runs the action at once when already on the UI thread; other contexts always
        // post it, so it runs later.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(action);
        } else {
            post(action);
        }
    }

    public static void post(Runnable action) {
        MAIN.post(action);
    }

    /** Window operations of the portal run on the UI thread. */
    public static void openWindow(Context context, Runnable action) {
        runOnUiThread(context, action);
    }

    public static void openUrl(Context context, String url) {
        try {
            // NEW_TASK lets this start from a non-activity context; when no app can open the URL
            // the error is only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
        }
    }

    /**
     * After a settings change: the backup service is told and the settings and the current profile
     * are read again.
     */
    public static void notifySettingsChanged(Activity activity) {
        // The backup is flagged before the reload, so a failing reload still leaves the change
        // marked for backup.
        new BackupManager(activity).dataChanged();
        AppBootstrap.getInstance().loadCurrentProfile();
    }

    public static void applyLanguage() {
        App.getInstance().applyLocale();
    }

    public static DeviceIds getDeviceIds(Context context, Profile profile, int mode) {
        return getDeviceIds(context, profile, mode, null);
    }

    /**
     * The device id is the SHA-256 of the Android ID and the profile's uuid (mode 0), of the MAC
     * address (mode 1) or of the seed (mode 2). The second id and the signature are the ones the
     * portal stored in the profile's preferences, or empty.
     */
    public static DeviceIds getDeviceIds(Context context, Profile profile, int mode, String seed) {
        String source;
        // Any mode other than 1 or 2 uses the default branch.
        switch (mode) {
            case 1:
                source = profile.mac_address;
                break;
            case 2:
                source = seed;
                break;
            default:
                source = getDeviceId(context) + profile.uuid;
                break;
        }
        // Each profile's preferences file is named by its id, so profile 7 reads the file "7".
        SharedPreferences prefs = context.getSharedPreferences(String.valueOf(profile.id), Context.MODE_PRIVATE);
        DeviceIds ids = new DeviceIds();
        // Hashing gives a fixed-length id whatever the source's length.
        ids.deviceId = sha256(String.valueOf(source));
        ids.deviceId2 = prefs.getString("device_id2", "");
        ids.signature = prefs.getString("device_signature", "");
        return ids;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each of the 32 digest bytes becomes two uppercase hex digits, so the id is 64
                // characters long.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main screen is remembered while it runs, so exitApp() can close it. */
    public static void initServices(MainActivity activity) {
        // Replaces any activity registered before.
        mainActivity = new WeakReference<>(activity);
    }

    /**
     * With automatic updates off, the update check runs at each start; found updates are shown.
     */
    public static void runStartupTasks(MainActivity activity) {
        // With automatic updates on, nothing is checked here.
        if (AppBootstrap.getInstance().getUpdateSettings().auto_update_enabled) {
            return;
        }
        UpdateChecker checker = (UpdateChecker) Injector.networkModule.provide(UpdateChecker.class);
        // Results are handled on the main thread, since they may show UI; errors are only logged.
        checker.checkForUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The count fills the message, for example 3 found updates gives the summary
                    // with 3.
                    if (!result.updates.isEmpty()) {
                        showMessage(activity, String.format(
                                activity.getString(R.string.app_update_new_updates_available_summary),
                                result.updates.size()));
                    }
                }, Timber::w);
    }

    public static void stop() {
        // After this, exitApp() does nothing until initServices runs again.
        mainActivity.clear();
    }

    /**
     * The event name goes to the tracker supplied by the network module.
     */
    public static void logEvent(Context context, String name) {
        ((AnalyticsTracker) Injector.networkModule.provide(AnalyticsTracker.class)).logEvent(name);
    }
}
