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
    static           ProgressDialog progressDialog = null;

    private final StringSource presenter;

    public AbstractDialogHost(Context context, StringSource presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public final void runOnUiThread(Runnable r) {
        new Handler(context.getMainLooper()).post(r);
    }

    @Override
    public final void showToast(Context c, String s) {
        runOnUiThread(() -> Toast.makeText(c, s, Toast.LENGTH_LONG).show());
    }

    @Override
    public final void showProgress(Context c, int id) {
        showProgressDialog(c, presenter.getString(R.string.please_wait_msg), presenter.getString(id));
    }

    private synchronized void showProgressDialog(Context context, String title, String message) {
        Timber.d("Showing progress bar");
        runOnUiThread(() -> {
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
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            } else {
                Timber.w("Trying to hide invisible progress bar!");
            }
        });
    }
}
