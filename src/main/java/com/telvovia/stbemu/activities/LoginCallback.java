/*
 * OkHttp calls both methods off the UI thread. Failures and refusals go to activity.showError,
 * while a granted login is passed to the UI thread, which fills in the result from the login
 * screen's fields and closes it.
 */
package com.telvovia.stbemu.activities;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of the portal's do_auth request: {"js": true} is a granted login, which is handed back
 * to the caller with the entered login and password; anything else is shown as the error.
 */
final class LoginCallback implements Callback {
    private final StalkerLoginActivity activity;

    LoginCallback(StalkerLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        StalkerLoginActivity.LOG.e(e, "do_auth failed");
        activity.showError(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read in full before closing the response; a missing body becomes an empty
        // string.
        String body = response.body() != null ? response.body().string() : "";
        response.close();
        if (!response.isSuccessful()) {
            // A non-2xx reply shows e.g. "HTTP 403 Forbidden" and is not parsed.
            activity.showError("HTTP " + response.code() + " " + response.message());
            return;
        }
        JsonElement js;
        JsonObject answer;
        try {
            // An empty body parses to null, so js stays null and the reply ends as "Login failed".
            answer = activity.gson.fromJson(body, JsonObject.class);
            js = answer != null ? answer.get("js") : null;
        } catch (RuntimeException e) {
            // Malformed JSON, or JSON that is not an object, ends up here with a fixed message.
            activity.showError("Cannot parse server's answer");
            return;
        }
        // Only the boolean true counts; "true" as a string or 1 as a number is a refusal.
        if (js != null && js.isJsonPrimitive() && js.getAsJsonPrimitive().isBoolean() && js.getAsBoolean()) {
            // Reading the edit texts and finishing touch views, so they are run on the UI thread.
            activity.runOnUiThread(() -> {
                Intent data = new Intent();
                data.putExtra("login", activity.mLoginEdit.getText().toString());
                data.putExtra("password", activity.mPasswordEdit.getText().toString());
                data.putExtra("response", body);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
        } else {
            JsonElement text = answer != null ? answer.get("text") : null;
            // The server's text is shown only when it is a primitive; otherwise "Login failed".
            activity.showError(text != null && text.isJsonPrimitive() ? text.getAsString() : "Login failed");
        }
    }
}
