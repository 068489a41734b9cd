/*
 * Binds a frame layout that stacks the included video layout, a parent frame for a web view and a
 * container for fragments. The included PartialVideoFragmentBinding is the one observed child. Its
 * changes come back through onFieldChange() as local field 0, executeBindings() cascades into it,
 * and hasPendingBindings() and invalidateBindings() consult or reset it along with this binding.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.garveria.stb.R;

public final class WebVideoLayoutBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   public final FrameLayout fragmentContainer;
   public final FrameLayout rootLayout;
   public final PartialVideoFragmentBinding partialVideo;
   public final FrameLayout webViewParent;
   private long dirtyFlags;

   static {
      IncludedLayouts includes = new IncludedLayouts(4);
      sIncludes = includes;
      // The video layout is included inside the root and takes slot 1; webViewParent and
      // fragment_container take slots 2 and 3, for 4 slots in all.
      includes.setIncludes(0, new String[]{"partial_video_fragment"}, new int[]{1}, new int[]{R.layout.partial_video_fragment});
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      ids.put(R.id.webViewParent, 2);
      sViewsWithIds.put(R.id.fragment_container, 3);
   }

   private WebVideoLayoutBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 1);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
      this.fragmentContainer = (FrameLayout)bindings[3];
      this.rootLayout = (FrameLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.partialVideo = (PartialVideoFragmentBinding)bindings[1];
      setContainedBinding(this.partialVideo);
      this.webViewParent = (FrameLayout)bindings[2];
      this.setRootTag(root);
      // The child binding already sits in slot 1 at this point, so invalidateBindings() can mark
      // it dirty together with this one.
      this.invalidateBindings();
   }

   public static WebVideoLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/webvideolayout_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new WebVideoLayoutBinding(bindingComponent, view);
      }
   }

   /**
    * Field 0 sets bit 1 and returns true to request a rebind; bit 2 is the mark written by
    * invalidateBindings().
    */
   private boolean onChangePartialVideo(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   // Applies pending changes to the views and the included video layout.
   @Override
   protected final void executeBindings() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }

      executeBindingsOn(this.partialVideo);
   }

   // Reports whether this binding or the included video layout still has changes to apply.
   @Override
   public final boolean hasPendingBindings() {
      long flags;
      synchronized(this) {
         // The flags are copied under the lock and the child is queried after the lock is
         // released, so this binding's lock is not held while the child takes its own.
         flags = this.dirtyFlags;
      }

      boolean pending = true;
      // Reports pending when this binding's flags are non-zero or, failing that, when the child
      // still has work; for example, flags of 0 with a dirty child give true.
      if (flags == 0L) {
         if (!this.partialVideo.hasPendingBindings()) {
            pending = false;
         }
      }

      return pending;
   }

   public final void invalidateBindings() {
      synchronized(this) {
         // Overwrites the flags with 2 and invalidates the child before requestRebind(), so the
         // scheduled pass finds both of them dirty.
         this.dirtyFlags = 2L;
      }

      this.partialVideo.invalidateBindings();
      this.requestRebind();
   }

   // Called when the included video layout reports a change.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      return localFieldId != 0 ? false : this.onChangePartialVideo(fieldId);
   }
}
