/*
 * Reads three content URIs through the application's ContentResolver and compares each with the
 * same data fetched directly: a temporary file's text, the app_name string, and the raw api
 * resource. read turns a URI string into the whole stream as a string with Commons IO.
 */
package com.telvovia.stbemu.services;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;

import com.garveria.stb.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The provider serves a local file by path, a string resource by name and a raw resource by id. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileContentProviderTest {
    @Test
    public void servesFilesStringsAndRawResources() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File page = File.createTempFile("page", ".html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<p>local</p>".getBytes());
        }

        // The file's absolute path is appended straight after the authority and becomes the URI
        // path.
        assertEquals("<p>local</p>", read(resolver, "content://com.epiciptv.is.the.best.localfile" + page.getPath()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                read(resolver, "content://com.sampletv.is.the.best.string/app_name"));
        assertEquals(IOUtils.toString(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.api)),
                read(resolver, "content://com.sampletv.is.the.best.raw/" + R.raw.api));
    }

    static String read(ContentResolver resolver, String uri) throws Exception {
        return IOUtils.toString(resolver.openInputStream(Uri.parse(uri)));
    }
}
