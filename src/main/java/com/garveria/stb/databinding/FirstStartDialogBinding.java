/*
 * Binds the first-start dialog layout and exposes its three buttons as fields for the dialog code
 * to wire up. bind() checks the root view's layout tag before the private constructor maps the
 * views into slots. The layout has no expressions, so a rebind only clears the dirty flag.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garveria.stb.R;

public final class FirstStartDialogBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   /**
    * Maps each button's view id to its slot in the array that mapBindings returns; slot 0 is the
    * root, so the ids take slots 1 to 3.
    */
   private static final SparseIntArray sViewsWithIds;
   public final Button closeButton;
   public final Button configureAppButton;
   public final Button restoreSettingsButton;
   private final LinearLayout rootLayout;
   /**
    * It holds all bits set (-1) while the constructor runs, then 1 once the views are mapped, then
    * 0 after executeBindings(); hasPendingBindings() only tests for a non-zero value.
    */
   private long dirtyFlags;

   static {
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      ids.put(R.id.btn_configure_app, 1);
      sViewsWithIds.put(R.id.btn_restore_settings, 2);
      sViewsWithIds.put(R.id.btn_close, 3);
   }

   private FirstStartDialogBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      // The size 4 covers the root plus the three id-mapped buttons; the casts below read slots by
      // the numbers in sViewsWithIds, for example btn_close at slot 3.
      Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
      this.closeButton = (Button)bindings[3];
      this.configureAppButton = (Button)bindings[1];
      this.restoreSettingsButton = (Button)bindings[2];
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.setRootTag(root);
      synchronized(this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   public static FirstStartDialogBinding bind(View view, DataBindingComponent bindingComponent) {
      // Throws instead of binding a view inflated from another layout, whose tag would not match
      // this marker; a null tag also fails and is printed as "null".
      if (!"layout/activity_first_start_dialog_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new FirstStartDialogBinding(bindingComponent, view);
      }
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
