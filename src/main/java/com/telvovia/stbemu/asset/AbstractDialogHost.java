/*
 * Base for hosts that run UI actions for the web bridge: every action is posted to the main looper
 * of the stored context, and one progress dialog is kept in a static field, so it is shared by all
 * instances. Showing a dialog first dismisses any dialog already open, and hiding clears the
 * field. Since show and hide both post to the same looper, they run in the order they were called.
 */
package com.telvovia.stbemu.asset;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.telvovia.stbemu.core.web.host.DialogHost;
import com.telvovia.stbemu.core.web.host.StringSource;
import com.garveria.stb.R;
import timber.log.Timber;

public abstract class AbstractDialogHost implements DialogHost {
    protected        Context      context;
    /**
     * Shared across all subclasses and instances, and only read or written inside runnables posted
     * to the main looper.
     */
    static           ProgressDialog progressDialog = null;

    private final StringSource stringSource;

    public AbstractDialogHost(Context context, StringSource stringSource) {
        this.context = context;
        this.stringSource = stringSource;
    }

    @Override
    public final void runOnUiThread(Runnable r) {
        // The runnable is always queued, even when called from the main thread, so it runs after
        // the current message rather than at once.
        new Handler(context.getMainLooper()).post(r);
    }

    @Override
    public final void showToast(Context context, String text) {
        runOnUiThread(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }

    @Override
    public final void showProgress(Context context, int messageId) {
        // The title is always the please-wait string; only the message comes from the given
        // resource id.
        showProgressDialog(context, stringSource.getString(R.string.please_wait_msg), stringSource.getString(messageId));
    }

    private synchronized void showProgressDialog(Context context, String title, String message) {
        Timber.d("Showing progress bar");
        runOnUiThread(() -> {
            // Replaces an open dialog instead of stacking a second one, so two calls to show
            // followed by one hide leave nothing on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = ProgressDialog.show(context, title, message, true);
        });
    }

    @Override
    public final synchronized void hideProgress() {
        Timber.d("Hiding progress bar");
        runOnUiThread(() -> {
            // A hide with no dialog showing, such as a second hide in a row, only logs a warning.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            } else {
                Timber.w("Trying to hide invisible progress bar!");
            }
        });
    }
}
