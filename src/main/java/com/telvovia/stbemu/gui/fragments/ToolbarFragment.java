/*
 * Base for fragments that show the main toolbar and an on-screen remote whose buttons send Android
 * key codes to the current device. onControlsReady must run after the binding's views exist. It
 * asks the subclass to create the toolbar, adds the logo, title and menu, wires every remote
 * button through setupRemoteKeys and subscribes to decoder updates. onClick looks up each pressed
 * button in keyMap and sends the resulting code, and onDestroyView disposes the subscription and
 * unbinds the binding. The host activity must be a MainActivity, because both the menu listener
 * and the touch switch cast to it.
 */
package com.telvovia.stbemu.gui.fragments;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.config.ConfigManager;
import com.telvovia.stbemu.core.ControlsListener;
import com.telvovia.stbemu.gui.MenuItemClickListener;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.gui.fragments.viewmodel.PlayerStateViewModel;
import com.telvovia.stbemu.gui.keys.KeyAction;
import com.telvovia.stbemu.gui.keys.RemoteKeyMap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.web.DeviceUtils;
import com.garveria.stb.R;
import timber.log.Timber;

/**
 * The default Fragment with Toolbar
 */
public abstract class ToolbarFragment extends Fragment
        implements View.OnClickListener, ControlsListener {

    /**
     * Maps view ids to KeyActions that yield the key code to send; it is filled in setupRemoteKeys
     * and read in onClick.
     */
    protected RemoteKeyMap<Integer, Integer> keyMap = new RemoteKeyMap<>();

    protected Toolbar toolbar;
    protected MenuItemClickListener menuClickListener;
    /**
     * Boxed and null until onControlsReady runs, so reading it earlier must allow for null.
     */
    protected Boolean hasSoftKeys;

    /**
     * Stays null until onControlsReady subscribes, which is why onDestroyView checks it before
     * disposing.
     */
    protected io.reactivex.disposables.Disposable subscription = null;


    /**
     * Must assign the toolbar field, because onControlsReady uses it on the very next line.
     */
    protected abstract void setupToolbar();

    protected abstract PlayerStateViewModel getPresenter();

    /**
     * Its root view must contain every remote button id listed in setupRemoteKeys, and it is
     * unbound in onDestroyView.
     */
    protected abstract ViewDataBinding getBinding();


    @Override
    public final void onControlsReady() {

        setupToolbar();

        toolbar.setLogo(R.drawable.app_logo);
        toolbar.setTitle(getString(R.string.app_name) + " (DEMO STREAM TV)");

        Timber.d("createToolbarMenu()");
        toolbar.inflateMenu(R.menu.main_menu);
        Menu menu = toolbar.getMenu();
        // The listener receives the inflated menu, so inflateMenu has to come before it is
        // created.
        menuClickListener = new MenuItemClickListener(
                (MainActivity) getActivity(), menu);
        toolbar.setOnMenuItemClickListener(menuClickListener);

        switch ("epiciptv") {
            case "xtreamcodes":
                menu.findItem(R.id.btn_profile_info).setVisible(true);
                break;
            case "orangetech":
                menu.findItem(R.id.btn_about_app).setVisible(true);
                break;
            default:
                break;
        }

        Timber.d("menu created");
        // This value picks between the soft-key branch and the full-screen branch below.
        hasSoftKeys = AppNavigator.hasSoftKeys(getActivity().getWindowManager());

        setupRemoteKeys(getBinding().getRoot());

        if (hasSoftKeys) {

            Timber.i("Soft keys detected. Checking for device type.");

            // Converts 48 dp to pixels with rounding: at density 2.0 this is 48 * 2.0 + 0.5 =
            // 96.5, truncated to 96.
            int toolbarSize = (int) (48 *
                    (getResources().getDisplayMetrics().density) + 0.5);

            Timber.i("Padding for device %d", toolbarSize);

            int deviceType =
                    AppNavigator.getDeviceType(getContext());

            switch (deviceType) {
                case 0:
                    Timber.i("Phone detected.");
                    break;
                case 1:
                    Timber.i("%sTablet detected.");
                    break;
                default: {
                    Timber.i("TV or something else.");
                    break;
                }
            }
        } else {
            Timber.i("Device doesn't have soft buttons. Switching to full screen mode.");
        }

        // Stores every accepted stream decoder value in the presenter
        subscription = ConfigManager.getInstance().decoderUpdates
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(decoder -> decoder >= 0)
                .subscribe(decoder -> {
                    PlayerStateViewModel presenter = getPresenter();
                    // The filter above drops negative values, and observeOn delivers each value on
                    // the main thread, so the presenter only ever receives values of 0 or more and
                    // changes it on the UI thread.
                    presenter.lastStreamDecoder.set(decoder);
                    presenter.notifyPropertyChanged(5);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null when the fragment's view is destroyed before onControlsReady ever ran.
        if (subscription != null) {
            subscription.dispose();
        }

        getBinding().unbind();
    }


    /**
     * Returns null until the subclass's setupToolbar has run.
     */
    public final Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Before the toolbar exists, only a warning is logged and MenuManager is not told that a menu
     * was shown.
     */
    public final void showMenu() {
        if (toolbar != null) {
            Timber.d("Showing menu...");
            toolbar.showOverflowMenu();
            MenuManager.getInstance().onMenuShown();
        } else {
            Timber.w("Cannot show menu, toolbar doesn't exist!");
        }
    }

    /**
     * Call this method on the initialisation phase
     */
    private void setupRemoteKeys(View view) {

        // Each id must exist in the view, since findViewById's result is used without a null
        // check.
        final int[] buttonsIds = {
                R.id.btn_ok, R.id.btn_left, R.id.btn_right, R.id.btn_up, R.id.btn_down,
                R.id.btn_channel_plus, R.id.btn_channel_minus,
                R.id.btn_PgUp, R.id.btn_PgDown,
                R.id.btn_play_pause, R.id.btn_backward, R.id.btn_forward,
                R.id.btn_back,
                R.id.btn_volume_up, R.id.btn_volume_down,
                R.id.btn_red, R.id.btn_green, R.id.btn_yellow, R.id.btn_blue,
                R.id.switch_to_touch
        };

        for (int id : buttonsIds) {
            //noinspection ConstantConditions
            view.findViewById(id).setOnClickListener(this);
        }

        // Ids that have no entry of their own fall back to this action, which is built from 0.
        keyMap.defaultAction = new KeyAction<>(0);

        keyMap.addKey(R.id.btn_ok, KeyEvent.KEYCODE_DPAD_CENTER);
        keyMap.addKey(R.id.btn_left, KeyEvent.KEYCODE_DPAD_LEFT);
        keyMap.addKey(R.id.btn_right, KeyEvent.KEYCODE_DPAD_RIGHT);
        keyMap.addKey(R.id.btn_up, KeyEvent.KEYCODE_DPAD_UP);
        keyMap.addKey(R.id.btn_down, KeyEvent.KEYCODE_DPAD_DOWN);
        keyMap.addKey(R.id.btn_channel_plus, KeyEvent.KEYCODE_CHANNEL_UP);
        keyMap.addKey(R.id.btn_channel_minus, KeyEvent.KEYCODE_CHANNEL_DOWN);
        //noinspection SpellCheckingInspection
        keyMap.addKey(R.id.btn_PgUp, KeyEvent.KEYCODE_PAGE_UP);
        //noinspection SpellCheckingInspection
        keyMap.addKey(R.id.btn_PgDown, KeyEvent.KEYCODE_PAGE_DOWN);
        keyMap.addKey(R.id.btn_red, KeyEvent.KEYCODE_PROG_RED);
        keyMap.addKey(R.id.btn_green, KeyEvent.KEYCODE_PROG_GREEN);
        keyMap.addKey(R.id.btn_yellow, KeyEvent.KEYCODE_PROG_YELLOW);
        keyMap.addKey(R.id.btn_blue, KeyEvent.KEYCODE_PROG_BLUE);
        keyMap.addKey(R.id.btn_play_pause, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        keyMap.addKey(R.id.btn_backward, KeyEvent.KEYCODE_MEDIA_REWIND);
        keyMap.addKey(R.id.btn_forward, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        keyMap.addKey(R.id.btn_back, KeyEvent.KEYCODE_HOME);
        keyMap.addKey(R.id.btn_volume_up, KeyEvent.KEYCODE_VOLUME_UP);
        keyMap.addKey(R.id.btn_volume_down, KeyEvent.KEYCODE_VOLUME_DOWN);

        // The switch-to-touch action changes the controls mode to 1 and returns -1, so onClick
        // sends no key for this button.
        Integer touchButtonId = R.id.switch_to_touch;
        com.annimon.stream.function.Supplier<Integer> switchToTouchAction = () -> {
            ((MainActivity) getActivity()).setControlsMode(1);
            return -1;
        };
        // Registers the action only if the button has none yet
        if (keyMap.actions.containsKey(touchButtonId)) {
            // A duplicate id only prints a stack trace; the action already registered is kept and
            // no exception leaves the method.
            try {
                throw new IllegalArgumentException("Button " + touchButtonId + " already exists");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            keyMap.actions.put(touchButtonId, new KeyAction<>(switchToTouchAction));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        // Resolves the pressed button's id to a key code through keyMap, using the default action
        // when the id has no entry of its own.
        Integer buttonId = view.getId();
        Integer action;
        if (!keyMap.actions.containsKey(buttonId)) {
            if (keyMap.defaultAction != null) {
                action = keyMap.defaultAction.getValue();
            } else {
                RemoteKeyMap.log.e("STB data item '" + buttonId + "' not found!");
                action = null;
            }
        } else {
            action = keyMap.actions.get(buttonId).getValue();
        }

        int key = action;

        // -1 means the action has already done its work and no key goes out.
        if (key != -1) {
            // When no device is current, the key is dropped without any error.
            DeviceUtils.getInstance().getCurrentDevice().ifPresent(device -> {

                device.sendKey(key);
            });
        }
    }

    public final MenuItemClickListener getMenuClickListener() {
        return menuClickListener;
    }

    // Closes open overflow and popup menus of the toolbar.
    public final void resetMenu() {
        // Does nothing before the toolbar exists.
        if (toolbar != null) {
            toolbar.dismissPopupMenus();
        }
    }
}
