/*
 * Shows a login dialog for a portal server and sends the entered credentials as an authorization
 * request. The OK, Cancel and show-password listeners made in onCreate call back into the static
 * methods here. login builds the request URL from the "url" intent extra, sends it asynchronously
 * with headers read from the "headers" extra, and passes the response to LoginCallback. Error text
 * is cleared before each attempt and is always set through showError, which posts to the UI
 * thread.
 */
package com.telvovia.stbemu.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvovia.stbemu.setup.logging.AppLogger;
import com.garveria.stb.R;

import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StalkerLoginActivity extends AppCompatActivity {
    static final AppLogger LOG = AppLogger.forClass(StalkerLoginActivity.class);
    @BindView(R.id.edit_name)
    EditText mLoginEdit;
    @BindView(R.id.edit_password)
    EditText mPasswordEdit;
    @BindView(R.id.btn_ok)
    Button mOkButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.error_text)
    TextView mErrorMessage;
    @BindView(R.id.show_password_checkbox)
    CheckBox mShowPasswordCheckbox;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stalker_login);
        ButterKnife.bind(this);
        // Keeps the dialog-style activity open when the user touches outside it, so a login in
        // flight is not cut off.
        setFinishOnTouchOutside(false);
        mOkButton.setOnClickListener(ProfileLoader.create(this));
        mCancelButton.setOnClickListener(CancelClickListener.create(this));
        mShowPasswordCheckbox.setOnClickListener(ShowPasswordClickListener.create(this));
        // Used by login to turn the "headers" JSON extra into OkHttp Headers; clicks arrive only
        // after onCreate returns, so it is set by then.
        gson = new GsonBuilder().create();
    }

    static void login(StalkerLoginActivity activity) {
        // Clears any message left from a previous attempt before a new request starts.
        activity.showError("");
        String login = activity.mLoginEdit.getText().toString();
        String password = activity.mPasswordEdit.getText().toString();
        OkHttpClient client = new OkHttpClient.Builder().build();
        URL url;
        try {
            url = new URL(activity.getIntent().getStringExtra("url"));
        } catch (MalformedURLException e) {
            // A null url is the signal for the error branch below, so the request is never sent.
            url = null;
            e.printStackTrace();
        }
        if (url == null) {
            activity.showError("Cannot parse server's URL");
        } else {
            String authUrl = String.format("%1$s://%2$s:%3$d%4$s?type=stb&action=do_auth&login=%5$s&password=%6$s&JsHttpRequest=1-xml&",
                    url.getProtocol(), url.getHost(), Integer.valueOf(url.getPort() > 0 ? url.getPort() : url.getDefaultPort()),
                    url.getPath(), Uri.encode(login), Uri.encode(password));
            String headers = activity.getIntent().getStringExtra("headers");
            // The call is queued on OkHttp's worker threads, so LoginCallback runs off the UI
            // thread and must report through showError.
            client.newCall(new Request.Builder().url(authUrl).headers(activity.gson.fromJson(headers, Headers.class)).build())
                    .enqueue(new LoginCallback(activity));
        }
    }

    static void updatePasswordVisibility(StalkerLoginActivity activity) {
        // Both variants keep TYPE_CLASS_TEXT; only the variation flag changes, which shows or
        // masks the characters.
        activity.mPasswordEdit.setInputType(activity.mShowPasswordCheckbox.isChecked()
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    static void setErrorText(StalkerLoginActivity activity, String message) {
        activity.mErrorMessage.setText(message);
    }

    final void showError(String message) {
        // Posting through runOnUiThread lets network callbacks call this safely, since views may
        // only be touched on the UI thread.
        runOnUiThread(ShowErrorRunnable.create(this, message));
    }
}
