/*
 * Binds the on-screen remote-control layout. It holds a toolbar include, a play/pause image button
 * driven by a PlayerStateViewModel, and a panel of navigation, channel, volume, paging, seek and
 * colour buttons exposed as fields. setViewModel() registers the model as local field 1, and the
 * toolbar include is local field 0; changes from either arrive at onFieldChange(), whose handlers
 * set dirty bits. executeBindings() reads those bits, picks the play or pause icon from the
 * model's player state, and then cascades into the toolbar binding.
 */
package com.garveria.stb.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvovia.stbemu.gui.fragments.viewmodel.PlayerStateViewModel;
import com.garveria.stb.R;
import timber.log.Timber;

public final class ScreenButtonsFragmentBinding extends ViewDataBinding {
   private static final IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   public final Button backButton;
   public final ImageButton backwardButton;
   public final ImageButton blueButton;
   public final Button channelMinusButton;
   public final Button channelPlusButton;
   public final Button downButton;
   public final ImageButton forwardButton;
   public final ImageButton greenButton;
   public final Button leftButton;
   public final Button okButton;
   public final Button pageDownButton;
   public final Button pageUpButton;
   public final ImageButton playPauseButton;
   public final ImageButton redButton;
   public final Button rightButton;
   public final Button upButton;
   public final Button volumeDownButton;
   public final Button volumeUpButton;
   public final ImageButton yellowButton;
   public final RelativeLayout popupButtons;
   public final LinearLayout rootLayout;
   public final ImageButton switchToTouchButton;
   public final ToolbarBinding toolbar;
   private long dirtyFlags;
   /**
    * Held so executeBindings() can read it. Set it through setViewModel(), because assigning the
    * field directly registers nothing and marks nothing dirty.
    */
   public PlayerStateViewModel viewModel;

   static {
      IncludedLayouts includes = new IncludedLayouts(23);
      sIncludes = includes;
      // The toolbar is included inside the root at slot 2. Slot 1 is the play/pause button, which
      // is not in the id map and whose tag is cleared in the constructor.
      includes.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});
      SparseIntArray ids = new SparseIntArray();
      sViewsWithIds = ids;
      // The id-mapped views take slots 3 to 22; together with the root, the play/pause button and
      // the toolbar, this gives the 23 slots passed to IncludedLayouts and mapBindings.
      ids.put(R.id.popup_buttons, 3);
      sViewsWithIds.put(R.id.btn_back, 4);
      sViewsWithIds.put(R.id.btn_channel_plus, 5);
      sViewsWithIds.put(R.id.btn_channel_minus, 6);
      sViewsWithIds.put(R.id.btn_left, 7);
      sViewsWithIds.put(R.id.btn_PgUp, 8);
      sViewsWithIds.put(R.id.btn_PgDown, 9);
      sViewsWithIds.put(R.id.btn_ok, 10);
      sViewsWithIds.put(R.id.btn_volume_up, 11);
      sViewsWithIds.put(R.id.btn_volume_down, 12);
      sViewsWithIds.put(R.id.btn_right, 13);
      sViewsWithIds.put(R.id.btn_up, 14);
      sViewsWithIds.put(R.id.btn_down, 15);
      sViewsWithIds.put(R.id.btn_backward, 16);
      sViewsWithIds.put(R.id.btn_forward, 17);
      sViewsWithIds.put(R.id.btn_red, 18);
      sViewsWithIds.put(R.id.btn_green, 19);
      sViewsWithIds.put(R.id.btn_yellow, 20);
      sViewsWithIds.put(R.id.btn_blue, 21);
      sViewsWithIds.put(R.id.switch_to_touch, 22);
   }

   private ScreenButtonsFragmentBinding(DataBindingComponent bindingComponent, View root) {
      // Two observed local fields: 0 for the toolbar binding and 1 for the view model.
      super(bindingComponent, root, 2);
      this.dirtyFlags = -1L;
      Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
      this.backButton = (Button)bindings[4];
      this.backwardButton = (ImageButton)bindings[16];
      this.blueButton = (ImageButton)bindings[21];
      this.channelMinusButton = (Button)bindings[6];
      this.channelPlusButton = (Button)bindings[5];
      this.downButton = (Button)bindings[15];
      this.forwardButton = (ImageButton)bindings[17];
      this.greenButton = (ImageButton)bindings[19];
      this.leftButton = (Button)bindings[7];
      this.okButton = (Button)bindings[10];
      this.pageDownButton = (Button)bindings[9];
      this.pageUpButton = (Button)bindings[8];
      this.playPauseButton = (ImageButton)bindings[1];
      this.playPauseButton.setTag(null);
      this.redButton = (ImageButton)bindings[18];
      this.rightButton = (Button)bindings[13];
      this.upButton = (Button)bindings[14];
      this.volumeDownButton = (Button)bindings[12];
      this.volumeUpButton = (Button)bindings[11];
      this.yellowButton = (ImageButton)bindings[20];
      this.popupButtons = (RelativeLayout)bindings[3];
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.switchToTouchButton = (ImageButton)bindings[22];
      this.toolbar = (ToolbarBinding)bindings[2];
      setContainedBinding(this.toolbar);
      this.setRootTag(root);
      synchronized(this) {
         // Bit 8 is the initial mark and lies inside mask 14, which executeBindings() tests. The
         // first pass therefore sets the play/pause icon even before a model is set, and sets it
         // to null in that case.
         this.dirtyFlags = 8L;
      }

      this.toolbar.invalidateBindings();
      this.requestRebind();
   }

   public static ScreenButtonsFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
      if (!"layout/fragment_screen_buttons_0".equals(view.getTag())) {
         StringBuilder message = new StringBuilder();
         message.append("view tag isn't correct on view:");
         message.append(view.getTag());
         throw new RuntimeException(message.toString());
      } else {
         return new ScreenButtonsFragmentBinding(bindingComponent, view);
      }
   }

   public static ScreenButtonsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root) {
      return DataBindingUtil.inflate(inflater, R.layout.fragment_screen_buttons, root, false, DataBindingUtil.getDefaultComponent());
   }

   private boolean onChangeToolbar(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Field 0 sets bit 2 and field 5 sets bit 4; both lie inside mask 14, so either one refreshes
    * the icon. Any other field returns false and triggers nothing.
    */
   private boolean onChangeViewModel(int fieldId) {
      if (fieldId != 0) {
         if (fieldId != 5) {
            return false;
         } else {
            synchronized(this) {
               this.dirtyFlags |= 4L;
            }

            return true;
         }
      } else {
         synchronized(this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      }
   }

   // Applies pending changes: picks the play or pause icon from the player state.
   @Override
   protected final void executeBindings() {
      long flags;
      synchronized(this) {
         flags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      PlayerStateViewModel model = this.viewModel;
      Drawable playPauseDrawable;
      // Mask 14 is bits 2, 4 and 8 (model set, field 5, initial mark). A change from the toolbar
      // alone sets only bit 1, so 14 & 1 is 0: the button is left alone while the toolbar still
      // rebinds below.
      if ((14L & flags) != 0L) {
         int playerState;
         if (model != null) {
            playerState = model.playerState.get().intValue();
         } else {
            playerState = 0;
         }

         if (model != null) {
            Timber.d("Media player state changed: " + playerState);
            int drawableId;
            // States 4, 5 and 6 show the play icon and every other value shows the pause icon; for
            // example, state 5 gives player_play_64 and state 0 gives player_pause_64.
            switch(playerState) {
            case 4:
            case 5:
            case 6:
               drawableId = R.drawable.player_play_64;
               break;
            default:
               drawableId = R.drawable.player_pause_64;
            }

            // The drawable is loaded through the model's own context, so the model must carry a
            // usable context when it is set.
            playPauseDrawable = ContextCompat.getDrawable(model.context, drawableId);
         } else {
            playPauseDrawable = null;
         }
      } else {
         playPauseDrawable = null;
      }

      if ((14L & flags) != 0L) {
         // The same mask guards the write, so the icon changes only on passes that computed a
         // value for it; with a null model this clears the image.
         this.playPauseButton.setImageDrawable(playPauseDrawable);
      }

      executeBindingsOn(this.toolbar);
   }

   // Reports whether this binding or the toolbar still has changes to apply.
   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      if (!this.toolbar.hasPendingBindings()) {
         return false;
      } else {
         return true;
      }
   }

   // Called when the toolbar or the view model reports a change.
   @Override
   protected final boolean onFieldChange(int localFieldId, int fieldId) {
      // Routes by local field: 0 is the toolbar (bit 1 on field 0) and 1 is the view model; any
      // other id returns false.
      boolean changed = false;
      if (localFieldId == 0) {
         changed = this.onChangeToolbar(fieldId);
      } else if (localFieldId == 1) {
         changed = this.onChangeViewModel(fieldId);
      }

      return changed;
   }

   public final void setViewModel(PlayerStateViewModel model) {
      // updateRegistration() stops observing the previous model and observes this one as local
      // field 1; with null it only stops observing.
      this.updateRegistration(1, model);
      this.viewModel = model;
      // Bit 2 puts the model change inside mask 14, so the next pass reloads the icon from the new
      // model.
      synchronized(this) {
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(3);
      super.requestRebind();
   }
}
