/*
 * Unpacks a tar archive as the source of an RxJava Observable. The archive is read as plain tar
 * when its name ends in .tar, and as gzip otherwise. Each subscription opens the archive again and
 * walks its entries in order. Directories are created, and regular files are written under the
 * target folder with their entry name emitted. Any failure ends the stream with an error rather
 * than being thrown.
 */
package com.telvovia.stbemu.archive;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Unpacks a .tar, .tar.gz or .tgz archive into the target folder and emits the name of each file
 * written; links are skipped.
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
        // The name is lower-cased, so ".TAR" counts as plain tar. Every other name, not only
        // .tar.gz or .tgz, is read through GZIPInputStream.
        String fileName = archive.getName().toLowerCase();
        try (InputStream file = new BufferedInputStream(new FileInputStream(archive));
             TarArchiveInputStream in = new TarArchiveInputStream(fileName.endsWith(".tar") ? file : new GZIPInputStream(file))) {
            TarArchiveEntry entry;
            // Checking isDisposed before each entry lets a cancelled subscription stop between
            // files. A file that is already being copied is finished first.
            while (!emitter.isDisposed() && (entry = in.getNextTarEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else if (entry.isFile() && !entry.isLink() && !entry.isSymbolicLink()) {
                    // An entry such as "a/b.txt" can come before any entry for its folder, so the
                    // parent folders are made here.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Only the current entry's bytes are copied, because the tar stream stops
                        // reading at the entry boundary.
                        IOUtils.copy(in, out);
                    }
                    emitter.onNext(entry.getName());
                }
            }
            emitter.onComplete();
        } catch (Exception e) {
            // tryOnError does not deliver the error when the subscriber has already disposed.
            emitter.tryOnError(e);
        }
    }
}
