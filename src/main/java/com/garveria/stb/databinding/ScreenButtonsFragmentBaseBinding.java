/*
 * Binds the screen_buttons_fragment_base layout, whose only bound view is its FrameLayout root. A
 * caller goes through bind, which checks the inflation tag; the constructor then maps the root,
 * registers this binding on it and requests a first pass, and the flag methods record whether that
 * pass is still pending.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding for the frame that holds the screen-buttons fragment; it has no variables.
 */
public final class ScreenButtonsFragmentBaseBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = null;
   public final FrameLayout rootLayout;
   private long dirtyFlags;

   private ScreenButtonsFragmentBaseBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      // One slot is asked for; with no includes and no id'd children, slot 0 is the root view.
      Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
      this.rootLayout = (FrameLayout)bindings[0];
      // Clearing the layout tag after it was checked, then tagging the root with this binding
      // through setRootTag.
      this.rootLayout.setTag(null);
      this.setRootTag(root);
      this.invalidateBindings();
   }

   public static ScreenButtonsFragmentBaseBinding bind(View view, DataBindingComponent bindingComponent) {
      // Anything but layout/screen_buttons_fragment_base_0, a null tag included, throws a
      // RuntimeException quoting the tag found.
      if (!"layout/screen_buttons_fragment_base_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new ScreenButtonsFragmentBaseBinding(bindingComponent, view);
      }
   }

   @Override
   protected final void executeBindings() {
      synchronized(this) {
         // Flags are -1 after construction and 1 after invalidateBindings; only this pass resets
         // them to 0, so hasPendingBindings reads true until it runs.
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   public final void invalidateBindings() {
      synchronized(this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      // Zero observable fields are registered in the super call, so no change triggers a rebind.
      return false;
   }
}
