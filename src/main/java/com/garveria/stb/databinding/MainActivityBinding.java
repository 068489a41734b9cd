/*
 * Binds the main activity layout: a drawer root that holds a coordinator layout with five included
 * sub-layouts, plus the drawer's list. Each include has its own binding, linked as a child through
 * setContainedBinding(). As a result, executeBindings() cascades into all five, and
 * hasPendingBindings() reports true while any of them is dirty. Changes reported by an included
 * binding arrive through onFieldChange(), which routes them by local field id to one handler per
 * include, and each handler marks its own dirty bit.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.garveria.stb.R;

public final class MainActivityBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   public final AdsContainerBinding adsContainer;
   public final ListView drawerList;
   public final DrawerLayout drawerLayout;
   public final CoordinatorLayout coordinatorLayout;
   public final ScreenButtonsFragmentBaseBinding screenButtonsBase;
   public final PartialSplashScreenBinding splashScreen;
   public final TouchControlFragmentBaseBinding touchControl;
   public final WebVideoLayoutBinding webVideoLayout;
   private long dirtyFlags;

   static {
      // Eight slots: the root drawer is 0, the coordinator is 1, the includes take 2 to 6 and the
      // drawer list takes 7.
      IncludedLayouts includes = new IncludedLayouts(8);
      sIncludes = includes;
      // Declares the five layouts as included inside slot 1, the coordinator layout, and gives
      // them slots 2 to 6 in the same order as their layout ids.
      includes.setIncludes(1, new String[]{"webvideolayout", "ads_container", "screen_buttons_fragment_base", "touch_control_fragment_base", "partial_fragment_splash_screen"}, new int[]{2, 3, 4, 5, 6}, new int[]{R.layout.webvideolayout, R.layout.ads_container, R.layout.screen_buttons_fragment_base, R.layout.touch_control_fragment_base, R.layout.partial_fragment_splash_screen});
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      // Only the drawer list is located by id; the two layouts whose tags are cleared below are
      // located by their tags.
      ids.put(R.id.drawer, 7);
   }

   private MainActivityBinding(DataBindingComponent bindingComponent, View root) {
      // The count 5 is the number of observed local fields, one per included binding, matching
      // cases 0 to 4 in onFieldChange(int, int).
      super(bindingComponent, root, 5);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
      this.adsContainer = (AdsContainerBinding)bindings[3];
      setContainedBinding(this.adsContainer);
      this.drawerList = (ListView)bindings[7];
      this.drawerLayout = (DrawerLayout)bindings[0];
      this.drawerLayout.setTag(null);
      this.coordinatorLayout = (CoordinatorLayout)bindings[1];
      this.coordinatorLayout.setTag(null);
      this.screenButtonsBase = (ScreenButtonsFragmentBaseBinding)bindings[4];
      setContainedBinding(this.screenButtonsBase);
      this.splashScreen = (PartialSplashScreenBinding)bindings[6];
      setContainedBinding(this.splashScreen);
      this.touchControl = (TouchControlFragmentBaseBinding)bindings[5];
      setContainedBinding(this.touchControl);
      this.webVideoLayout = (WebVideoLayoutBinding)bindings[2];
      setContainedBinding(this.webVideoLayout);
      this.setRootTag(root);
      synchronized(this) {
         // Bit 32 is the initial mark; bits 1, 2, 4, 8 and 16 belong to the ads, screen-buttons,
         // touch-control, splash and web-video includes, as the onChange handlers set them.
         this.dirtyFlags = 32L;
      }

      // Each child is invalidated before requestRebind() so that it is already dirty when the
      // first pass reaches it through executeBindingsOn().
      this.webVideoLayout.invalidateBindings();
      this.adsContainer.invalidateBindings();
      this.screenButtonsBase.invalidateBindings();
      this.touchControl.invalidateBindings();
      this.splashScreen.invalidateBindings();
      this.requestRebind();
   }

   public static MainActivityBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/activity_main_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new MainActivityBinding(bindingComponent, view);
      }
   }

   /**
    * Field 0 sets bit 1 and returns true, which makes the library schedule a rebind; any other
    * field id is ignored and returns false.
    */
   private boolean onChangeAdsContainer(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeScreenButtons(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeSplashScreen(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeTouchControl(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 4L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeWebVideoLayout(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 16L;
         }

         return true;
      } else {
         return false;
      }
   }

   // Applies pending changes to the views and the included layouts.
   @Override
   protected final void executeBindings() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }

      // The calls follow the include slot order, 2 through 6; each one binds the child only if
      // that child has work pending.
      executeBindingsOn(this.webVideoLayout);
      executeBindingsOn(this.adsContainer);
      executeBindingsOn(this.screenButtonsBase);
      executeBindingsOn(this.touchControl);
      executeBindingsOn(this.splashScreen);
   }

   // Reports whether this binding or an included one still has changes to apply.
   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      // The parent's own flags are checked under its lock first; the children are asked outside
      // that lock, and each child guards its own flags.
      if (!this.webVideoLayout.hasPendingBindings() && !this.adsContainer.hasPendingBindings() && !this.screenButtonsBase.hasPendingBindings() && !this.touchControl.hasPendingBindings() && !this.splashScreen.hasPendingBindings()) {
         return false;
      } else {
         return true;
      }
   }

   // Called when an observed field of an included layout changes.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      boolean changed;
      // Local ids 0 to 4 map to ads, screen buttons, touch control, splash and web video. This
      // differs from the dirty-bit order: touch control is id 2 but bit 4, and splash is id 3 but
      // bit 8.
      switch(localFieldId) {
      case 0:
         changed = this.onChangeAdsContainer(fieldId);
         break;
      case 1:
         changed = this.onChangeScreenButtons(fieldId);
         break;
      case 2:
         changed = this.onChangeTouchControl(fieldId);
         break;
      case 3:
         changed = this.onChangeSplashScreen(fieldId);
         break;
      case 4:
         changed = this.onChangeWebVideoLayout(fieldId);
         break;
      default:
         changed = false;
      }

      return changed;
   }
}
