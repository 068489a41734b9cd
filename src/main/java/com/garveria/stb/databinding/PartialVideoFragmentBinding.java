/*
 * Binds the video layout: a frame root that holds a surface for video output, a shutter view, a
 * subtitle view from ExoPlayer's UI library and a tooltip text. The layout has no expressions, so
 * the binding only exposes these views as fields. invalidateBindings() is public so that the
 * enclosing web-video binding can mark this binding dirty along with itself.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.garveria.stb.R;

public final class PartialVideoFragmentBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   public final View shutter;
   public final SubtitleView subtitleView;
   public final FrameLayout rootLayout;
   public final SurfaceView videoSurface;
   public final TextView videoTooltip;
   private long dirtyFlags;

   static {
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      // The id-mapped views take slots 1 to 4 and the frame root takes slot 0, which gives the
      // size 5 passed to mapBindings.
      ids.put(R.id.video_surface, 1);
      sViewsWithIds.put(R.id.shutter, 2);
      sViewsWithIds.put(R.id.subtitle_view, 3);
      sViewsWithIds.put(R.id.video_tooltip, 4);
   }

   private PartialVideoFragmentBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
      this.shutter = (View)bindings[2];
      this.subtitleView = (SubtitleView)bindings[3];
      this.rootLayout = (FrameLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.videoSurface = (SurfaceView)bindings[1];
      this.videoTooltip = (TextView)bindings[4];
      this.setRootTag(root);
      // Unlike the bindings that set their flag inline, this constructor goes through
      // invalidateBindings(), which sets the flag and requests the first rebind.
      this.invalidateBindings();
   }

   public static PartialVideoFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/partial_video_fragment_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new PartialVideoFragmentBinding(bindingComponent, view);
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

   /**
    * Overwrites the flags with 1 instead of OR-ing them in, which is enough because any non-zero
    * value counts as pending; executeBindings() then resets them to 0.
    */
   public final void invalidateBindings() {
      synchronized(this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   // Called when an observed field changes.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      return false;
   }
}
