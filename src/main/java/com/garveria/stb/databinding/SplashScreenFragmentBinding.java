/*
 * Binds the default splash screen to a SplashScreenViewModel. It drives a progress bar, a status
 * text, a root whose visibility follows the model, and a background image filled with the toolbar
 * colour. setViewModel() registers the model as local field 0, and each observable field the model
 * reports sets its own dirty bit in onChangeViewModel(). executeBindings() tests those bits with
 * masks, so each view is written only when its source field, the whole model or the initial mark
 * has changed.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvovia.stbemu.gui.splashscreen.SplashScreenViewModel;
import com.garveria.stb.R;

public final class SplashScreenFragmentBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes = null;
   /**
    * No id map is needed: all four views are found by their tags, which the constructor then
    * clears.
    */
   private static final SparseIntArray sViewsWithIds = null;
   public final ImageView backgroundImage;
   private final ProgressBar progressBar;
   private final TextView titleText;
   public final LinearLayout rootLayout;
   private long dirtyFlags;
   public SplashScreenViewModel viewModel;

   private SplashScreenFragmentBinding(DataBindingComponent bindingComponent, View root) {
      // One observed local field: the view model registered by setViewModel().
      super(bindingComponent, root, 1);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
      this.progressBar = (ProgressBar)bindings[2];
      this.progressBar.setTag(null);
      this.titleText = (TextView)bindings[3];
      this.titleText.setTag(null);
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.backgroundImage = (ImageView)bindings[1];
      this.backgroundImage.setTag(null);
      this.setRootTag(root);
      synchronized(this) {
         // Bit 32 is the initial mark and lies in every mask in executeBindings(). The first pass
         // therefore handles all four views even without a model, using null status text, progress
         // 0 and a hidden root.
         this.dirtyFlags = 32L;
      }

      this.requestRebind();
   }

   public static SplashScreenFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/fragment_splash_screen_default_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new SplashScreenFragmentBinding(bindingComponent, view);
      }
   }

   public static SplashScreenFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
      return DataBindingUtil.inflate(inflater, R.layout.fragment_splash_screen_default, root, false, DataBindingUtil.getDefaultComponent());
   }

   /**
    * Field 0 (whole model) sets bit 1; fields 7, 1, 4 and 6 set bits 2, 4, 8 and 16, which the
    * masks in executeBindings() test.
    */
   private boolean onChangeViewModel(int fieldId) {
      switch(fieldId) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      case 1:
         synchronized(this) {
            this.dirtyFlags |= 4L;
         }

         return true;
      case 4:
         synchronized(this) {
            this.dirtyFlags |= 8L;
         }

         return true;
      case 6:
         synchronized(this) {
            this.dirtyFlags |= 16L;
         }

         return true;
      case 7:
         synchronized(this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      default:
         return false;
      }
   }

   // Applies pending changes: progress, status text, visibility and image background.
   @Override
   protected final void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      int imageVisibility = 0;
      // The model is read once into a local, so every read below uses the same instance.
      SplashScreenViewModel model = this.viewModel;
      CharSequence statusText;
      int progress;
      int rootVisibility;
      // Mask 63 is bits 1 to 32 together. For example, a field 4 change alone sets bit 8: mask 41
      // includes 8, so the progress is read, while masks 49, 37 and 35 miss it and the text, image
      // and root stay untouched.
      if ((63L & flags) != 0L) {
         // Mask 49 (1|16|32) reads the status text, which is fed by field 6.
         if ((49L & flags) != 0L && model != null) {
            statusText = model.statusText.get();
         } else {
            statusText = null;
         }

         if ((37L & flags) != 0L) {
            // Bits 256 and 1024 are added only to the local copy; the dirty field itself was
            // already cleared.
            flags = (37L & flags) != 0L ? flags | 256L | 1024L : flags;
            // The background image is always hidden whenever bits 1, 4 or 32 are set.
            imageVisibility = View.GONE;
         }

         if ((35L & flags) != 0L) {
            boolean visible;
            if (model != null) {
               visible = model.visible.get().booleanValue();
            } else {
               visible = false;
            }

            if ((35L & flags) != 0L) {
               if (visible) {
                  flags |= 128L;
               } else {
                  flags |= 64L;
               }
            }

            // Mask 35 (1|2|32) ties the root's visibility to field 7.
            rootVisibility = visible ? View.VISIBLE : View.GONE;
         } else {
            rootVisibility = 0;
         }

         // Mask 41 (1|8|32) reads the progress, which is fed by field 4; without a model the
         // progress falls back to 0.
         if ((41L & flags) != 0L && model != null) {
            progress = model.progress.get().intValue();
         } else {
            progress = 0;
         }
      } else {
         rootVisibility = 0;
         imageVisibility = 0;
         progress = 0;
         statusText = null;
      }

      int backgroundColor;
      if ((37L & flags) != 0L) {
         View imageView = this.backgroundImage;
         // Context.getColor needs API 23 (M); older releases use the Resources method, and both
         // resolve the same colour resource.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            backgroundColor = imageView.getContext().getColor(R.color.toolbar_background);
         } else {
            backgroundColor = imageView.getResources().getColor(R.color.toolbar_background);
         }
      } else {
         backgroundColor = 0;
      }

      if ((41L & flags) != 0L) {
         this.progressBar.setProgress(progress);
      }

      if ((49L & flags) != 0L) {
         TextView textView = this.titleText;
         CharSequence currentText = textView.getText();
         // Skips the write when the new text is the very same object, or when the new text is null
         // and the current text has length 0.
         if (statusText != currentText && (statusText != null || currentText.length() != 0)) {
            // Spanned text is compared with equals(); any other CharSequence goes through the
            // character loop below.
            if (statusText instanceof Spanned) {
               if (!statusText.equals(currentText)) {
                  textView.setText(statusText);
               }
            } else {
               // Compare character by character so unchanged text is not set again.
               boolean textChanged;
               // For example, "Loading" against "Loading" has the same length and no differing
               // character, so textChanged stays false and setText() is not called; "Loading"
               // against "Load" differs in length and is set.
               if ((statusText == null) != (currentText == null)) {
                  textChanged = true;
               } else if (statusText != null) {
                  int length = statusText.length();
                  if (length != currentText.length()) {
                     textChanged = true;
                  } else {
                     textChanged = false;
                     for (int index = 0; index < length; index++) {
                        if (statusText.charAt(index) != currentText.charAt(index)) {
                           textChanged = true;
                           break;
                        }
                     }
                  }
               } else {
                  textChanged = false;
               }

               if (textChanged) {
                  textView.setText(statusText);
               }
            }
         }
      }

      if ((35L & flags) != 0L) {
         this.rootLayout.setVisibility(rootVisibility);
      }

      if ((37L & flags) != 0L) {
         // A new ColorDrawable is built on every pass that hits mask 37: the first pass, a new
         // model or a field 1 change.
         this.backgroundImage.setBackground(new ColorDrawable(backgroundColor));
         this.backgroundImage.setVisibility(imageVisibility);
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

   // Called when the view model reports a change.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      boolean changed = false;
      // Only local field 0 exists; any other id returns false without touching the flags.
      if (localFieldId == 0) {
         changed = this.onChangeViewModel(fieldId);
      }

      return changed;
   }

   /**
    * Registers the new model as local field 0 and sets bit 1, which falls inside every mask in
    * executeBindings(), so every view is refreshed.
    */
   public final void setViewModel(SplashScreenViewModel model) {
      this.updateRegistration(0, model);
      this.viewModel = model;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(2);
      super.requestRebind();
   }
}
