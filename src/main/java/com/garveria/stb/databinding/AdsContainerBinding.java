/*
 * Binds the ads_container layout, whose only bound view is the root adsView. bind checks the
 * inflation tag before building, the constructor maps the root and schedules a first pass, and the
 * dirty-flag methods track one pending pass that has nothing to bind.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binding for the ads strip at the top of the main screen; the root is the strip itself.
 */
public final class AdsContainerBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds = null;
   public final View adsView;
   private long dirtyFlags;

   private AdsContainerBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      // One slot is requested; with no includes and no id'd views supplied, slot 0 receives the
      // root view.
      Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
      this.adsView = (View)bindings[0];
      // The root's layout tag is cleared once read, and setRootTag then links the root back to
      // this binding.
      this.adsView.setTag(null);
      this.setRootTag(root);
      this.invalidateBindings();
   }

   public static AdsContainerBinding bind(View view, DataBindingComponent bindingComponent) {
      // Only the exact tag layout/ads_container_0 passes; a null tag or another layout's tag
      // throws, naming the tag found.
      if (!"layout/ads_container_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new AdsContainerBinding(bindingComponent, view);
      }
   }

   @Override
   protected final void executeBindings() {
      synchronized(this) {
         // Flags start at -1 and invalidateBindings sets 1, so hasPendingBindings stays true until
         // this first clears them to 0.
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
      // The super call registers 0 observable fields, so no field change ever asks for a rebind.
      return false;
   }
}
