/*
 * Hands out read-only file descriptors for URIs and supports nothing else: delete, getType,
 * insert, query and update each throw UnsupportedOperationException. openFile picks a source by
 * checking the URI string against fixed prefixes in turn: bundled assets, string resources by
 * name, raw resources by numeric ID, a URL branch, and otherwise a plain local file path. Every
 * non-file source is passed to copyToTempFile, which writes the bytes to a temp file, opens that
 * read-only and deletes the path, so the caller holds a descriptor to an unlinked copy. Most
 * failures are logged rather than thrown and leave the result null.
 */
package com.telvovia.stbemu.services;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import logging.util.Log2;

import org.apache.commons.io.IOUtils;

public class LocalFileContentProvider extends ContentProvider
{
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
       throw new UnsupportedOperationException("delete Not supported by this provider");
    }

    @Override
    public String getType(Uri uri){
       throw new UnsupportedOperationException("getType Not supported by this provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
       throw new UnsupportedOperationException("insert Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Stays null whenever a branch fails, so callers must be ready for a null descriptor.
        ParcelFileDescriptor descriptor = null;
        Log2.debug("fetching: %s", uri);
        // Only the final plain-file branch reads this path; the URL branch overwrites it.
        String filePath = uri.getPath();
        String uriAsString = uri.toString();
        // The checks run on the full URI string in this order and the first match wins; a URI that
        // matches no prefix is treated as a local file path.
        if (uriAsString.startsWith("file:///inner_asset/")) {
            Context context = this.getContext();
            String fileName = uriAsString.replace("file:///inner_asset/", "");
            Log2.debug("Opening asset: %s", fileName);
            AssetManager assetManager = context.getResources().getAssets();
            InputStream stream = null;
            try {
                stream = assetManager.open(fileName);
                descriptor = copyToTempFile(stream, "inner_asset");
            } catch ( MalformedURLException e) {
                Log2.error(e.toString());
            } catch ( IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null)  {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return descriptor;
        } else if (uriAsString.startsWith("content://com.sampletv.is.the.best.string")) {
            Context context = this.getContext();
            String stringName = uriAsString.replace("content://com.sampletv.is.the.best.string/", "");
            // The text after the authority and slash is a resource name looked up as a string in
            // this package, e.g. ".../welcome" resolves R.string.welcome; getIdentifier returns 0
            // for unknown names.
            Integer resourceId = context.getResources().getIdentifier(stringName, "string", context.getPackageName()) ;
            Log2.debug("Opening RAW string: %s -> %s", resourceId, stringName);
            String stringValue = context.getResources().getString(resourceId);
            // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
            InputStream stream = new ByteArrayInputStream(stringValue.getBytes());
            try {
                descriptor = copyToTempFile(stream, "content://com.sampletv.is.the.best.string".replace("content://", ""));
            } catch (MalformedURLException | FileNotFoundException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                Log2.error("Invalid ID in resource: %s", uriAsString);
            } catch (Exception e) { // On Failure
                e.printStackTrace();
            }
        } else if (uriAsString.startsWith("content://com.sampletv.is.the.best.raw")) {
            Context context = this.getContext();
            // The text after the authority must be a decimal resource ID, e.g. ".../12345" gives
            // 12345; parseInt runs outside the try, so a NumberFormatException reaches the caller.
            Integer resourceId = Integer.parseInt(uriAsString.replace("content://com.sampletv.is.the.best.raw/", ""));
            // getResourceEntryName is only for the log message, but it also runs before the try.
            Log2.debug("Opening RAW resource: %s -> %s", resourceId, context.getResources().getResourceEntryName(resourceId));
            InputStream stream = null;
            try {
                stream = context.getResources().openRawResource(resourceId);
                descriptor = copyToTempFile(stream, "content://com.sampletv.is.the.best.raw".replace("content://", ""));
            } catch (MalformedURLException | FileNotFoundException | Resources.NotFoundException e) {
                e.printStackTrace();
            } finally {
                if (stream != null)  {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (uriAsString.startsWith("content://com.sampletv.is.the.best.localhttp")) {
            filePath = "";
            Log2.debug("filePath: %s", filePath);
            try {
                URL url = new URL(filePath);
                InputStream stream = null;
                try {
                    URLConnection connection = url.openConnection();
                    // The connection's stream is buffered and then copied to a temp file in the
                    // same way as the resource branches.
                    stream = new BufferedInputStream(connection.getInputStream());
                    descriptor = copyToTempFile(stream, "content://com.sampletv.is.the.best.localhttp".replace("content://", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null)  {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else { /* We are dealing with a file path */
            // Only the URI path is used, so the scheme and authority are ignored; the file is
            // opened directly without copying, and the requested mode is never consulted.
            File file = new File(filePath);
            Log2.debug("Opening local file: %s", file.toString());
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                Log2.error(e.toString());
            }
        }
        return descriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
       throw new UnsupportedOperationException("query Not supported by this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update Not supported by this provider");
    }

    /**
     * Returns a read-only descriptor to an unlinked copy of the whole stream, or null if any step
     * throws, since every exception is caught and printed here. It closes both streams in all
     * cases, so callers must not reuse the input stream afterwards.
     */
    private static ParcelFileDescriptor copyToTempFile(InputStream inputStream, String prefix) throws MalformedURLException, FileNotFoundException {
        ParcelFileDescriptor descriptor = null;
        OutputStream outputStream = null;
        try {

            Log2.debug("prefix: %s", prefix);
            // createTempFile needs a prefix of at least three characters; a null suffix gives
            // ".tmp" in the default temp directory.
            File tmpFile = File.createTempFile(prefix, null);
            outputStream = new FileOutputStream(tmpFile);
            // Reads until end of stream, so the whole source must fit on disk.
            IOUtils.copy(inputStream, outputStream);
            descriptor = ParcelFileDescriptor.open(tmpFile, ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor keeps the data readable; the file itself is not needed any more
            tmpFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)  {
                try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (outputStream != null)  {
                try { outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return descriptor;
    }
}
