/*
 * Binds the import/export screen and exposes the two buttons that open the save-backup and
 * restore-backup screens. Callers get an instance in one of two ways: inflate() inflates the
 * layout through the data binding library, while bind() takes a view that is already inflated and
 * checks its tag first. The layout has no expressions, so executeBindings() only clears the dirty
 * flag that the constructor set.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garveria.stb.R;

public final class ImportExportFragmentBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final Button openRestoreBackupButton;
   public final Button openSaveBackupButton;
   private final LinearLayout rootLayout;
   private long dirtyFlags;

   static {
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      // Slot numbers for mapBindings: the root is 0, the save button 1 and the restore button 2,
      // which gives the array size of 3.
      ids.put(R.id.open_save_backup_fragment, 1);
      sViewsWithIds.put(R.id.open_restore_backup_fragment, 2);
   }

   private ImportExportFragmentBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
      this.rootLayout = (LinearLayout)bindings[0];
      // Clears the layout-marker tag that bind() checked; setRootTag() then links this binding to
      // the root view.
      this.rootLayout.setTag(null);
      this.openRestoreBackupButton = (Button)bindings[2];
      this.openSaveBackupButton = (Button)bindings[1];
      this.setRootTag(root);
      synchronized(this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   public static ImportExportFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/fragment_import_export_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new ImportExportFragmentBinding(bindingComponent, view);
      }
   }

   public static ImportExportFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
      // attachToRoot is false, so the root view comes back unattached and the parent supplies only
      // layout parameters; the caller adds the view itself.
      return DataBindingUtil.inflate(inflater, R.layout.fragment_import_export, root, false, DataBindingUtil.getDefaultComponent());
   }

   // Applies pending changes to the views.
   @Override
   protected final void executeBindings() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   // Reports whether changes are still waiting to be applied.
   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }

         return false;
      }
   }

   // Called when an observed field changes.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      return false;
   }
}
