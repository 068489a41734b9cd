/*
 * Binds RestoreSettingsFragment's title field and list field to views in its inflated layout, and
 * clears them again on unbind. The constructor fails if either view is missing or has another
 * type. Because unbind nulls target, a second unbind throws.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garveria.stb.R;

public class RestoreSettingsFragment_ViewBinding implements Unbinder {
  private RestoreSettingsFragment target;

  public RestoreSettingsFragment_ViewBinding(RestoreSettingsFragment target, View source) {
    this.target = target;

    target.mSelectFilesTitle = Utils.findRequiredViewAsType(source, R.id.select_files_title, "field 'mSelectFilesTitle'", TextView.class);
    target.mBackupFilesList = Utils.findRequiredViewAsType(source, R.id.backup_file_list, "field 'mBackupFilesList'", ListView.class);
  }

  @Override
  public final void unbind() {
    RestoreSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectFilesTitle = null;
    target.mBackupFilesList = null;
  }
}
