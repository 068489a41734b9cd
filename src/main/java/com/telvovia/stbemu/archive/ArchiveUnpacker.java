package com.telvovia.stbemu.archive;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Unpacks a .tar, .tar.gz or .tgz archive into the target folder and emits the name of each file
 * written. Reads the ustar format (with the GNU long-name entry); links and devices are skipped.
 */
public final class ArchiveUnpacker implements ObservableOnSubscribe<String> {
    private final File targetDir;
    private final File archive;

    public ArchiveUnpacker(File targetDir, File archive) {
        this.targetDir = targetDir;
        this.archive = archive;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        String fileName = archive.getName().toLowerCase();
        try (InputStream file = new BufferedInputStream(new FileInputStream(archive));
             DataInputStream in = new DataInputStream(fileName.endsWith(".tar") ? file : new GZIPInputStream(file))) {
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            byte[] header = new byte[512];
            String longName = null;
            while (!emitter.isDisposed()) {
                in.readFully(header);
                if (header[0] == 0) {
                    break; // end-of-archive block
                }
                String name = longName != null ? longName : field(header, 0, 100);
                longName = null;
                String prefix = field(header, 345, 155);
                if (!prefix.isEmpty() && "ustar".equals(field(header, 257, 5))) {
                    name = prefix + "/" + name;
                }
                long size = Long.parseLong("0" + field(header, 124, 12).trim(), 8);
                long pad = padding(size);
                byte type = header[156];
                if (type == 'L') {
                    byte[] data = new byte[(int) size];
                    in.readFully(data);
                    skip(in, pad);
                    longName = new String(data, StandardCharsets.UTF_8).trim();
                    continue;
                }
                File target = new File(targetDir, name);
                if (!target.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Entry outside of the target folder: " + name);
                }
                if (type == '5') {
                    target.mkdirs();
                } else if (type == '0' || type == 0 || type == '7') {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        long left = size;
                        while (left > 0) {
                            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                            if (n < 0) {
                                throw new IOException("Unexpected end of archive");
                            }
                            out.write(buffer, 0, n);
                            left -= n;
                        }
                    }
                    emitter.onNext(name);
                    size = 0;
                }
                skip(in, size + pad);
            }
            emitter.onComplete();
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }

    private static long padding(long size) {
        return (512 - size % 512) % 512;
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            if (n <= 0) {
                in.readByte();
                n = 1;
            }
            count -= n;
        }
    }

    private static String field(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) {
            end++;
        }
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }
}
