/*
 * Browses one folder at a time in a list dialog, with a ".." row leading to the parent; each pick
 * of a folder rebuilds the dialog for it, and a pick of a file is pushed to subscribers of
 * fileSelected.
 */
package com.telvovia.stbemu.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subjects.PublishSubject;

/**
 * Lists the folders and the files with the given endings of a folder; choosing a folder opens it,
 * choosing a file emits it on fileSelected.
 */
public final class FileChooserDialog {

    /**
     * Emits each chosen file; only subscribers present at that moment receive it.
     */
    public final PublishSubject<File> fileSelected = PublishSubject.create();
    public Dialog dialog;

    private final Activity activity;
    private final String[] extensions;
    private File folder;

    public FileChooserDialog(Activity activity, File startDir, String[] extensions) {
        this.activity = activity;
        this.extensions = extensions;
        // A start path that is not an existing folder falls back to external storage.
        folder = startDir.isDirectory() ? startDir : Environment.getExternalStorageDirectory();
    }

    public void show() {
        final List<File> entries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The root has no parent, so no ".." row is shown there.
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            names.add("..");
        }
        // An unreadable folder gives null, leaving only the ".." row.
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() || hasExtension(file.getName())) {
                    entries.add(file);
                    // Entries and names are filled together, so the clicked index in names picks
                    // the same File in entries; folders show a trailing "/".
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    File chosen = entries.get(which);
                    if (chosen.isDirectory()) {
                        folder = chosen;
                        // Opens a new dialog for the new folder.
                        show();
                    } else {
                        fileSelected.onNext(chosen);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private boolean hasExtension(String name) {
        for (String extension : extensions) {
            // A plain, case-sensitive suffix test: ".m3u" matches "list.m3u" but not "LIST.M3U".
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
