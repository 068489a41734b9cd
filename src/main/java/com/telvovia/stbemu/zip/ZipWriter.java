package com.telvovia.stbemu.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes named entries into the zip stream the caller opens on fileName. */
public class ZipWriter {
    public final String fileName;
    /**
     * Must be set before addEntry; this class never opens it.
     */
    public ZipOutputStream zipStream;

    public ZipWriter(String fileName) {
        this.fileName = fileName;
    }

    public void addEntry(String name, InputStream in) throws IOException {
        zipStream.putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        int count;
        // Copies until end of stream; the input stream is not closed here.
        while ((count = in.read(buffer)) > 0) {
            zipStream.write(buffer, 0, count);
        }
        zipStream.closeEntry();
    }

    /** Safe to call when the stream was never opened. */
    public void close() throws IOException {
        if (zipStream != null) {
            zipStream.close();
        }
    }
}
