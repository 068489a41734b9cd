/*
 * Reads text from app assets, from a raw template resource or from any stream, and looks up string
 * resources through the stored context. Each read rewrites line endings to CRLF, and the asset and
 * template readers return an empty string when opening or reading fails.
 */
package com.telvovia.stbemu.asset;

import android.content.Context;
import android.content.res.AssetManager;

import com.telvovia.stbemu.core.web.host.StringSource;
import com.garveria.stb.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import timber.log.Timber;

public final class AssetStringReader implements StringSource {
    private Context context;

    public AssetStringReader(Context context) {
        this.context = context;
    }

    @Override
    public final String readAsset(String fileName) {
        AssetManager am = context.getAssets();

        try {
            // A missing or unreadable asset gives "", the same result as an empty file, so callers
            // cannot tell the two apart.
            return readStream(am.open(fileName));
        } catch (IOException e) {
            Timber.w(e);
        }

        return "";
    }

    @Override
    public final String readStream(InputStream stream) throws IOException {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));

        String line;

        while ((line = reader.readLine()) != null) {
            // Each line gets CRLF, the last one included, so "a\nb" becomes "a\r\nb\r\n" and an
            // empty stream gives "".
            text.append(line).append("\r\n");
        }

        // The stream is closed only after every line has been read without an exception.
        stream.close();
        return text.toString();
    }

    @Override
    public final String readTemplate() {
        try {
            // Uses the same read path as assets, so the template also comes back with CRLF line
            // endings.
            return readStream(context.getResources().openRawResource(R.raw.mag250api_template));
        } catch (IOException e) {
            Timber.w(e);
        }

        return "";
    }

    @Override
    public final String getString(int id) {
        return context.getString(id);
    }
}
