/*
 * Binds the toolbar layout, whose root is the only bound view. bind validates the inflation tag,
 * and the constructor maps the root as a Toolbar, links it to this binding and requests a first
 * pass; the flag methods track that one pass, which binds nothing.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for the toolbar layout, whose root is the Toolbar; it has no variables.
 */
public final class ToolbarBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = null;
   public final Toolbar toolbar;
   private long dirtyFlags;

   private ToolbarBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      // With no includes or id'd views given, the single requested slot holds the root; the cast
      // below throws if the root is not a Toolbar.
      Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
      this.toolbar = (Toolbar)bindings[0];
      // The layout tag is cleared once used, and setRootTag records this binding on the root.
      this.toolbar.setTag(null);
      this.setRootTag(root);
      this.invalidateBindings();
   }

   public static ToolbarBinding bind(View view, DataBindingComponent bindingComponent) {
      // Only layout/toolbar_0 is accepted; a null or different tag throws with that tag in the
      // message.
      if (!"layout/toolbar_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new ToolbarBinding(bindingComponent, view);
      }
   }

   @Override
   protected final void executeBindings() {
      synchronized(this) {
         // Flags go from -1 at construction to 1 in invalidateBindings to 0 here;
         // hasPendingBindings is true until this runs.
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
      // No observable fields are registered (0 in super), so every field change is ignored.
      return false;
   }
}
