package com.telvovia.stbemu.activities;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.telvovia.stbemu.gui.activities.fragments.MenuFragment;
import com.garveria.stb.R;

import java.io.File;
import timber.log.Timber;

/**
 * Backup and restore screen: MenuFragment in R.id.container leads to the save and restore pages.
 */
public class SaveRestoreSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id gives fragment transactions, and restored fragments, a place to go.
        container.setId(R.id.container);
        setContentView(container);

        // After recreation the fragment manager restores the menu itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MenuFragment()).commit();
        }
    }

    /**
     * Backup zips are kept in "stbemu" on the external storage; the folder is created when missing.
     */
    public static String getBackupDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "stbemu");
        // A failed mkdirs is only logged, and the path is returned anyway.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Timber.e("Cannot create backup directory %s", dir);
        }
        return dir.getAbsolutePath();
    }
}
