/*
 * Runs the emulated set-top box screen. onCreate injects dependencies, registers the players,
 * inflates the layout and applies orientation and window flags from the settings. onStart does a
 * one-time setup of the control fragments, touch stream, audio, web view cookies, side drawer,
 * media routes and the UPnP binding, pushing each step's text into statusSubject for the splash
 * screen. initPortal loads the current profile, checks the portal URL, may wait for a storage
 * permission, then builds the web portal component, loads the portal and starts the player.
 * Lifecycle, key and touch callbacks share the resumed, firstResume, initialized and
 * controlsEnabled flags, the MenuManager singleton and the registry's current player.
 */
package com.telvovia.stbemu.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.ObservableOnSubscribe;

import com.garveria.stb.databinding.MainActivityBinding;
import com.annimon.stream.Optional;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.cast.CastDevice;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.cache.ChannelCache;
import com.telvovia.stbemu.data.DatabaseManager;
import com.telvovia.stbemu.gui.fragments.TouchControlFragment;
import com.telvovia.stbemu.compat.CompatibilityCheck;
import com.telvovia.stbemu.core.ControlsListener;
import com.telvovia.stbemu.core.browser.NavigatorHost;
import com.telvovia.stbemu.core.browser.PortalLoader;
import com.telvovia.stbemu.core.managers.RemoteControlService;
import com.telvovia.stbemu.core.managers.UpdateChecker;
import com.telvovia.stbemu.core.browser.WebViewNavigator;
import com.telvovia.stbemu.core.browser.events.MediaReceiver;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.core.web.host.DialogHost;
import com.telvovia.stbemu.database.AppSettings;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.DrawerListAdapter;
import com.telvovia.stbemu.gui.MenuManager;
import com.telvovia.stbemu.gui.fragments.ToolbarFragment;
import com.telvovia.stbemu.injection.Injector;
import com.telvovia.stbemu.player.ExoPlayer;
import com.telvovia.stbemu.player.ExternalPlayer;
import com.telvovia.stbemu.player.IjkPlayer;
import com.telvovia.stbemu.player.control.DeviceManager;
import com.telvovia.stbemu.player.control.MediaPlayerWrapper;
import com.telvovia.stbemu.player.injection.PlayerInjector;
import com.telvovia.stbemu.player.injection.PlayerModule;
import com.telvovia.stbemu.portal.cache.PortalCache;
import com.telvovia.stbemu.portal.js.bridge.PortalBridge;
import com.telvovia.stbemu.services.TaskSchedulerService;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.telvovia.stbemu.setup.AppNavigator;
import com.telvovia.stbemu.setup.ContextHolder;
import com.telvovia.stbemu.setup.PermissionResult;
import com.telvovia.stbemu.setup.PermissionUtils;
import com.telvovia.stbemu.web.DeviceUtils;
import com.telvovia.stbemu.web.WebResumeAction;
import com.telvovia.stbemu.web.injection.DaggerWebPortalComponent;
import com.telvovia.stbemu.web.injection.WebPortalParams;
import com.garveria.stb.R;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import timber.log.Timber;

public final class MainActivity extends AppCompatActivity implements View.OnSystemUiVisibilityChangeListener {

	/**
	 * 0 selects the screen-button fragment and 1 the touch-control fragment as MenuManager's
	 * controls; see setControlsMode.
	 */
	public int controlsMode = 0;
	public ToolbarFragment screenButtonsFragment;

	protected AppBootstrap appState;

	protected NavigatorHost navigatorHost;

	protected AppSettings appSettings;

	protected RemoteControlService remoteControlService;

	protected DeviceManager playerRegistry;

	protected MediaReceiver mediaReceiver;

	protected PortalBridge portalBridge;

	protected DatabaseManager databaseManager;

	protected PortalLoader portalLoader;
	protected UpdateChecker updateChecker;
	protected DialogHost dialogHost;

	/**
	 * Registered for CONFIGURATION_CHANGED in registerReceivers and unregistered in onDestroy; its
	 * onReceive only logs.
	 */
	MainActivity.ConfigurationChangeReceiver configurationReceiver = new MainActivity.ConfigurationChangeReceiver();

	/**
	 * When true, dispatchTouchEvent takes the touch path for every ACTION_DOWN, even for a mouse
	 * or on device type 2.
	 */
	private boolean alwaysShowOverlayButtons = false;
	private Boolean hideNavigationBar;
	private AudioManager audioManager;
	private CastDevice castDevice;
	private MediaRouter mediaRouter;
	private MediaRouter.Callback mediaRouterCallback;
	/**
	 * Null until the first onResume, which is how that method tells its very first run apart. It
	 * then becomes true in onResume and false in onPause.
	 */
	private Boolean resumed = null;
	/**
	 * Gets the splash step texts from showSplashProgress and is completed by the timer in
	 * initPortal. A PublishSubject does not replay, so a late subscriber misses the earlier steps.
	 */
	private io.reactivex.subjects.PublishSubject<String> statusSubject = io.reactivex.subjects.PublishSubject.create();
	/**
	 * Fed by dispatchTouchEvent; the subscription made in onStart shows the menus on ACTION_UP
	 * while controls are enabled.
	 */
	private io.reactivex.subjects.PublishSubject<MotionEvent> touchSubject = io.reactivex.subjects.PublishSubject.create();
	/**
	 * Keeps onResume from resuming paused media on the first resume, when onPause has not yet
	 * paused anything.
	 */
	private boolean firstResume = true;
	/**
	 * Makes the body of onStart run once per activity instance, though onStart runs again after
	 * every stop.
	 */
	private boolean initialized = false;
	/**
	 * False while in picture-in-picture; touches then do not bring up the menus.
	 */
	private boolean controlsEnabled = true;
	private TouchControlFragment touchControlFragment;
	public ActionBarDrawerToggle drawerToggle;

	/**
	 * onRequestPermissionsResult pushes each answer here, and initPortal subscribes to continue a
	 * local portal load once the answer arrives.
	 */
	private io.reactivex.subjects.PublishSubject<PermissionResult> permissionSubject = io.reactivex.subjects.PublishSubject.create();


	/**
	 * The "mac_address_first" preference holds 0 when the dialog is due and 1 once it has been
	 * shown. It is called from onResume, initPortal and the F10 key.
	 */
	private void showMacAddress(String mac){
		// show mac address if required
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getInt("mac_address_first",0) == 0 ) {
			AlertDialog.Builder diag = new AlertDialog.Builder(MainActivity.this).setTitle("Mac Address");
			diag.setMessage(mac).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("mac_address_first",1);
						editor.commit();
					}
				});
			diag.show();
			// The flag is stored as soon as the dialog is shown, not only on OK. So the next
			// onResume does not open a second dialog over the first, and leaving without OK still
			// counts as shown.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("mac_address_first",1);
			editor.commit();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev){
		// On F10 key-down the flag is reset and the dialog shown again; the event still goes on to
		// super, so other handlers see F10 as well.
		if(ev.getKeyCode() == KeyEvent.KEYCODE_F10 && ev.getAction() == KeyEvent.ACTION_DOWN){
			// F10 shows the mac address again
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("mac_address_first",0);
			editor.commit();
			// The profile may not be loaded yet this early, and then nothing is shown.
			if (appState!=null && appState.profile!=null ) {
				showMacAddress(appState.profile.mac_address);
			}
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility) {
		// When the system bars appear or hide, the navigator and the current player lay themselves
		// out again for the new visible area.
		navigatorHost.updateNavigation();
		getPlayer().restoreLayout();
		getPlayer().refreshLayout();
	}

	@Override
	public final void onCreate(Bundle state) {
		// Window features must be requested before any content is added, which happens at
		// setContentView further down.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_ACTION_MODE_OVERLAY);

		// The theme is set before super.onCreate so the window is built without an action bar; the
		// screen-button fragment's toolbar takes its place for the drawer toggle.
		setTheme(R.style.Theme_STBMainActivity_NoActionBar);
		Timber.d("[Theme]: Using Toolbar theme");
		super.onCreate(state);

		Timber.d("Injecting this");
		// Injection fills the protected fields used below (appState, navigatorHost, playerRegistry
		// and so on). Nothing may touch them before this line.
		Injector.component.inject(this);

		portalLoader.attach(this);
		dialogHost.attach(this);

		Timber.d("Configuring media player injector");
		// The player component is rebuilt with a module holding this activity, replacing any
		// component made for an earlier instance.
		PlayerModule module = new PlayerModule(this);
		PlayerInjector.component = PlayerInjector.componentFactory.create(module);
		Timber.d("Injected all dependencies");


		// Both players are registered before initPortal asks the registry to create the profile's
		// media_player.
		playerRegistry.register("exo", R.string.exo_player_name, ExoPlayer.class);
		playerRegistry.register("ijk", R.string.ijk_player_name, IjkPlayer.class);
		
		binding = android.databinding.DataBindingUtil.setContentView(this, R.layout.activity_main);

		App.getInstance().applyLocale();

		hideNavigationBar = appState.settings.hide_navigation_bar;
		String screen_orientation = appState.settings.screen_orientation;
		Timber.d("Screen orientation:" + screen_orientation);

		// Any value other than the two listed, "auto" for example, falls back to sensor landscape,
		// which lets the device turn between both landscape directions. A null setting would throw
		// here, since a switch on a String needs a non-null value.
		switch (screen_orientation) {
			case "landscape":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case "reverse_landscape":
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
		}

		if ("alphatv".equals("betabox")) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Configuration configuration = getResources().getConfiguration();
			int rotation = windowManager.getDefaultDisplay().getRotation();

			if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && rotation == Surface.ROTATION_0) ||
					(rotation == Surface.ROTATION_180) ||
					(configuration.orientation == Configuration.ORIENTATION_PORTRAIT && rotation == Surface.ROTATION_90) ||
					(rotation == Surface.ROTATION_270)) {
				switch (rotation) {
					case Surface.ROTATION_0:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case Surface.ROTATION_90:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;
					case Surface.ROTATION_180:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
					case Surface.ROTATION_270:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
				}
			} else {
				switch (rotation) {
					case Surface.ROTATION_0:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;

					case Surface.ROTATION_90:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;

					case Surface.ROTATION_180:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						break;

					case Surface.ROTATION_270:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						break;
				}

			}
		}

		Timber.d("hideNavigationBar: " + hideNavigationBar);
		// Below Honeycomb nothing is done, because those system UI flags do not exist there.
		if (hideNavigationBar) {
			final View decorView = findViewById(android.R.id.content).getRootView();
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}

		alwaysShowOverlayButtons = appState.settings.always_show_overlay_buttons;
		alwaysShowOverlayButtons &= true;

		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Full screen with the screen kept on, so the display does not sleep during playback.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Only the value 2 turns on window hardware acceleration; any other value leaves the
		// window's default.
		if (AppBootstrap.getInstance().settings.activity_hardware_acceleration.intValue() == 2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			Timber.d("Hardware acceleration enabled");
		}

		// AppBrain
		com.appbrain.AppBrain.init(this);
		
		Timber.d("DATABASE MANAGER: %s", databaseManager);

	}

	@Override
	protected final void onStart() {
		Timber.d("onStart()");
		super.onStart();

		((CompatibilityCheck) getApplication()).checkCompatibility();
		if (!initialized) {
			showSplashProgress(R.string.splash_screen_progress_configuring_display_controls);

			// Both fragments come from the layout inflated in onCreate, so they exist by now.
			screenButtonsFragment = (ToolbarFragment)
					getSupportFragmentManager().findFragmentById(R.id.screen_buttons_fragment);
			touchControlFragment = (TouchControlFragment)
					getSupportFragmentManager().findFragmentById(R.id.touch_control_fragment);

			screenButtonsFragment.setupControls();
			screenButtonsFragment.refresh();
			touchControlFragment.setupControls();
			touchControlFragment.refresh();

			MenuManager.getInstance().activity = this;
			// A finger touch shows the controls for a while.
			touchSubject.filter(ev -> ev.getAction() == MotionEvent.ACTION_UP && controlsEnabled)
					.subscribe(ev -> MenuManager.getInstance().setVisible(true));

			com.google.android.gms.analytics.GoogleAnalytics googleService = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
			if (!googleService.c) {
				googleService.reportActivityStart(this);
			}

			showSplashProgress(R.string.splash_screen_progress_configuring_audio);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The music stream is set to index 9 on the first start of each instance, whatever
			// level the user had.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, AudioManager.FLAG_VIBRATE);

			showSplashProgress(R.string.splash_screen_progress_configuring_browser);
			// The navigator attaches into the same frame that getVideoFrame returns.
			navigatorHost.attachTo(binding.webVideoLayout.webViewParent);
			Timber.d("Cookie configuration...");
			// CookieSyncManager must exist before syncing. Expired and session cookies are
			// cleared, so each launch starts without an earlier session's cookies.
			CookieSyncManager.createInstance(this);
			try {
				CookieManager cm = CookieManager.getInstance();
				Timber.d("Got manager...");
				cm.setAcceptCookie(true);
				Timber.d("Accept...");

				cm.removeExpiredCookie();
				cm.removeSessionCookie();
				cm.hasCookies();
				CookieSyncManager.getInstance().sync();

			} catch (RuntimeException ex) {
				Timber.w(ex);
			} catch (Exception ex) {
				Timber.w(ex);
				new android.support.v7.app.AlertDialog.Builder(this)

						.setTitle(R.string.msg_error)
						.setMessage(ex instanceof PackageManager.NameNotFoundException
								? R.string.error_webview_package_not_found
								: R.string.error_cannot_create_cookie_manager)
						.setPositiveButton(R.string.btn_ok, DeviceIdUtils.create())
						.create()
						.show();
			}
			Timber.d("Cookie configured");

			showSplashProgress(R.string.splash_screen_progress_configuring_side_menu);
			binding.drawerList.setVisibility(View.INVISIBLE);
			binding.drawerList.setAdapter(new DrawerListAdapter(this));
			binding.drawerList.setOnItemClickListener(new SideMenuItemClickListener((byte) 0));

			// A transparent scrim means the content behind the open drawer is not darkened.
			binding.drawerLayout.setScrimColor(Color.TRANSPARENT);
			// The activity is passed twice, once as MainActivity and once as the host Activity.
			// The toolbar comes from the screen-button fragment, and onPostCreate later calls
			// syncState on this toggle.
			drawerToggle = new SideMenuToggle(this, this,
					binding.drawerLayout, screenButtonsFragment.getToolbar());
			binding.drawerLayout.addDrawerListener(drawerToggle);

			// setControlsMode ends by making the menus visible, so they are hidden again right
			// after for the rest of startup.
			setControlsMode(0);

			MenuManager.getInstance().setVisible(false);

			// The router and its callback are made once. The callback is added with discovery for
			// the toolbar's route selector and removed in onPause when finishing.
			if (mediaRouter == null) {
				mediaRouter = MediaRouter.getInstance(getApplicationContext());

				mediaRouterCallback = new MediaRouteCallback((byte) 0);
			}
			mediaRouter.addCallback(
						screenButtonsFragment.getMenuClickListener().routeSelector,
						mediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

			try {
				// If a class this needs is missing at run time, the error is logged and startup
				// goes on.
				AppNavigator.initServices(this);

			} catch (java.lang.NoClassDefFoundError ex) {
				Timber.d(ex);
			}

			boolean firstStart = appState.settings.firstStart;
			if (firstStart) {
				Timber.d("Doing first run stuff...");
				Timber.d("First run stuff done!");
			}

			// The first-start flag is cleared and persisted right away, so this branch runs only
			// on the first launch.
			if (firstStart) {
				// The setting is saved at once, so a crash later in startup still does not repeat
				// the first run.
				appSettings.firstStart = false;
				databaseManager.save(appSettings);
			}

			new Thread(PortalStarter.create(this)).start();

			showSplashProgress(R.string.splash_screen_progress_starting_portal);

			// observeOn moves errors to the main thread, since a Toast must be shown from a thread
			// with a looper.
			playerRegistry.observePlayerErrors()
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(error -> Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show());

			Timber.d("Binding to UPnP service");
			// Bound on the application context, because onPause unbinds on the application context
			// too and the two must match.
			getApplicationContext().bindService(new Intent(MainActivity.this, AndroidUpnpServiceImpl.class),
					remoteControlService.getConnection(), BIND_AUTO_CREATE);

			Timber.d("Finished");
		}
		// Set even when the block was skipped, so every later onStart does only the compatibility
		// check.
		initialized = true;
	}

	/**
	 * The Google service's dispatchLocalHits() is called on stop only when its c flag is false,
	 * mirroring the reportActivityStart(this) call in onStart.
	 */
	@Override
	public final void onStop() {
		Timber.d("onStop()");
		super.onStop();
		com.google.android.gms.analytics.GoogleAnalytics googleService = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this);
		if (!googleService.c) {
			googleService.dispatchLocalHits();
		}
	}

	private void showSplashProgress(int stringId) {
		// Only subscribers already attached to getStatusUpdates receive the step.
		statusSubject.onNext(getString(stringId));
	}

	// The splash steps; it completes when the splash screen is to be hidden.
	public final io.reactivex.Observable<String> getStatusUpdates() {
		return statusSubject;
	}

	static void onSplashScreenHidden() {
		Timber.d("Splash screen was hid");
	}

	/**
	 * The media actions only match intents with a data scheme, and storage broadcasts carry file:
	 * URIs, so the "file" scheme is added.
	 */
	static void registerReceivers(MainActivity activity) {
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		mediaFilter.addAction("android.intent.action.MEDIA_CHECKING");
		mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
		mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		mediaFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
		mediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
		mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
		mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
		mediaFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTABLE");
		mediaFilter.addAction("android.intent.action.MEDIA_NOFS");
		mediaFilter.addDataScheme("file");
		activity.registerReceiver(activity.mediaReceiver, mediaFilter);

		IntentFilter configurationFilter = new IntentFilter();
		configurationFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		activity.registerReceiver(activity.configurationReceiver, configurationFilter);
		Timber.d("Registered USB broadcast receiver");

		ContextHolder holder = ContextHolder.getInstance();
		String installerPackageName = holder.context.getPackageManager()
				.getInstallerPackageName(holder.context.getPackageName());
		// A null installer package name is logged as "-sideload-".
		String installer = installerPackageName == null ? "-sideload-" : installerPackageName;
		Answers.getInstance().logCustom(new CustomEvent("Installer").putCustomAttribute("Installer", installer));

		AppNavigator.runStartupTasks(activity);
		activity.startService(new Intent(activity, TaskSchedulerService.class));

		IntentFilter usbFilter = new IntentFilter("com.android.example.USB_PERMISSION");
		usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		usbFilter.addAction("android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
		// USB registration has its own try so that a failure still leaves the other receivers and
		// startup tasks in place.
		try {
			activity.registerReceiver(activity.usbReceiver, usbFilter);
		} catch (Exception ex) {
			Timber.w(ex);
		}
	}

	// Exits the application unless running on a supported vendor device
	private boolean checkVendorDevice() {
		Timber.d("checkBetaBox()");
		Boolean isVendorDevice = false;
		try {
			isVendorDevice = (Boolean) Class.forName("com.geniatech.hwtest.hwtest")
					.getDeclaredMethod("isMyGicaDevice").invoke(null);
		} catch (SecurityException | NoSuchMethodException | ClassNotFoundException
				| InvocationTargetException | IllegalAccessException ex) {
			Timber.w(ex);
		}
		String deviceId = AppNavigator.getDeviceId(this);
		Timber.d("device id: " + deviceId);
		if ("264842ec52db73b5".equals(deviceId)) {
			Timber.w("Debug device found. Skipping BetaBox device verification");
			isVendorDevice = true;
		} else if (!isVendorDevice) {
			System.exit(0);
		} else {
			Timber.w("This is BetaBox");
		}
		return isVendorDevice;
	}

	static void exitApplication() {
		System.exit(0);
	}

	static void dismissDialog(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		Timber.d("key up:" + keyCode + ", event:" + event);
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			Timber.d("Ignoring key event");
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		Timber.d("keyCode: " + keyCode + ", event: " + event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);
		// For request 1002 the navigator is restored. If the current player is an ExternalPlayer
		// that is fullscreen and in front, one configured key is sent to the portal: back beats
		// exit (HOME), which beats OK (ENTER). For example, with back off and both exit and OK on,
		// HOME is sent; with all three off the code stays 0 and nothing is sent.
		if (requestCode == 1002) {
			try {
				navigatorHost.restore();
				MediaPlayerWrapper player = playerRegistry.getCurrentPlayer();
				if (player instanceof ExternalPlayer) {
					Profile profile = appState.profile;
					if (player.isFullscreen() && !player.isInBackground()) {
						boolean sendKeyEvent = profile.external_player_send_key_event;
						Timber.d("doSendEvent: " + sendKeyEvent);
						if (sendKeyEvent) {
							Timber.d("external player event enabled");
							int keyCode;
							if (profile.external_player_send_back_key_event) {
								keyCode = KeyEvent.KEYCODE_BACK;
							} else if (profile.external_player_send_exit_key_event) {
								keyCode = KeyEvent.KEYCODE_HOME;
							} else if (profile.external_player_send_ok_key_event) {
								keyCode = KeyEvent.KEYCODE_ENTER;
							} else {
								keyCode = 0;
							}
							Timber.d("external player action " + keyCode);
							if (keyCode > 0) {
								// The lambda needs an effectively final value, and keyCode is
								// assigned in several branches.
								final int key = keyCode;
								navigatorHost.getInputHandler().ifPresent(sender -> {
									sender.sendKey(key);
								});
							}
						}
					} else {
						Timber.i("Video player is not fullscreen or on front");
					}
				}
			} catch (RuntimeException ex) {
				// A runtime failure while restoring is logged and does not end the activity.
				Timber.w(ex);
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		Timber.d("Configuration changed! " + configuration.toString());
		String screen_orientation = appState.settings.screen_orientation;
		Timber.d("Screen orientation:" + screen_orientation);
		// The incoming configuration's orientation is overwritten, 8 for reverse_landscape and 0
		// otherwise, before super and the drawer toggle see it.
		switch (screen_orientation) {
			case "reverse_landscape":
				configuration.orientation = 8;
				break;
			case "landscape":
			default:
				configuration.orientation = 0;
				break;
		}
		// The app locale is applied again on each configuration change.
		App.getInstance().applyLocale();
		super.onConfigurationChanged(configuration);
		drawerToggle.onConfigurationChanged(configuration);
	}

	/**
	 * Any item click closes the drawer; the byte constructor only forwards to the private one.
	 */
	private final class SideMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			closeSideMenu();
		}

		private SideMenuItemClickListener() { }

		SideMenuItemClickListener(byte unused) { this(); }
	}


	protected final class ConfigurationChangeReceiver extends BroadcastReceiver {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public final void onReceive(Context ctx, Intent intent) {
			Timber.d("onReceive(%s, %s)", ctx, intent);
		}
	}

	public final void initialize() {
		initPortal();
	}

	public final void initPortal() {
		Timber.d("INIT=====================");
		Timber.d("checkTimeLimit()");

		Timber.d("checkPortalPrerequisites()");

		// The case chosen is the one that matches the literal flavour string. With "alphatv"
		// neither listed case matches, so the default marks the prerequisites as met.
		boolean portalPrerequisitesSatisfied = false;

			switch ("alphatv") {
				case "betabox":
					Timber.d("This is betabox flavour. Checking if we're running on BetaBox device...");
					portalPrerequisitesSatisfied = checkVendorDevice();
					break;
				case "gammabox":
					// A device is accepted when its Build.PRODUCT or Build.MODEL matches one of
					// the listed values. Otherwise a dialog that cannot be cancelled offers only
					// exit.
					if ("p201_tn2".equals(Build.PRODUCT) || "WORLD VISION".equals(Build.PRODUCT) || "ITV905".equals(Build.MODEL) || "T95N-2G".equals(Build.MODEL) || "m201_512m".equals(Build.MODEL) || "m201_512m".equals(Build.PRODUCT)) {
						portalPrerequisitesSatisfied = true;
					} else {
						Timber.w("This is not GammaBox");
						Timber.d("Model: %s", Build.MODEL);
						Timber.d("Product: %s", Build.PRODUCT);
						android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
						builder.setTitle(getString(R.string.warning_title));
						builder.setMessage("Dispositivo no es compatible con esta aplicacion");
						builder.setPositiveButton(R.string.btn_exit, ExitListener.create());
						builder.setCancelable(false);
						builder.show();
						portalPrerequisitesSatisfied = false;
					}
					break;
				default:
					portalPrerequisitesSatisfied = true;
					break;
			}

		if (portalPrerequisitesSatisfied) {
			MenuManager.getInstance().refresh();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// The extra "skip_reload" equal to "1" skips loading the profile and the portal; a
			// missing extra or any other value goes ahead.
			String skipReload = getIntent().getStringExtra("skip_reload");
			if (skipReload == null || !"1".equals(skipReload)) {

				AppBootstrap.getInstance().loadCurrentProfile();
				// show mac address if required
				if (appState!=null && appState.profile!=null ) {
					showMacAddress(appState.profile.mac_address);
				}
				Profile profile = appState.profile;
				String url = profile.portal_url.trim();
				if (url.startsWith("/")) {
					url = "file://" + url;
				}

				URI portalUri;
				try {
					portalUri = URI.create(url);
				} catch (IllegalArgumentException ex) {
					Timber.w(ex);
					LinearLayout fields = new LinearLayout(this);
					fields.setOrientation(LinearLayout.VERTICAL);
					fields.setPadding(20, 20, 20, 20);

					TextView label = new TextView(this);
					label.setText(R.string.incorrect_portal_url_message);
					EditText urlEdit = new EditText(this);
					urlEdit.setText("");
					urlEdit.append(profile.portal_url);
					fields.addView(label);
					fields.addView(urlEdit);

					new android.support.v7.app.AlertDialog.Builder(this)

							.setTitle(R.string.msg_error)
							.setView(fields)
							.setPositiveButton(R.string.btn_ok, UrlEditListener.create(this, profile,
									urlEdit))
							.setNegativeButton(R.string.btn_cancel, null)
							.create()
							.show();

					return;
				}

				Optional scheme = Optional
						.ofNullable(portalUri)
						.map(ContentTypeMapper.create())
						.filter(PortalCallbacks.create());

				// Storage permission matters only when the mapped scheme is present and equals
				// "file".
				if (scheme.isPresent()) {
					if ("file".equals(scheme.get())) {
						// When this returns false, initPortal returns and waits. The first
						// permission result that passes the filter either starts
						// portalLoader.load() or shows a permission error.
						if (!PermissionUtils.requestIfMissing(this,
								2, R.string.permission_to_load_local_portal_required)) {

							permissionSubject
									.filter(MainThread.create())
									.firstElement()
									.subscribe(result -> {
										if (result.granted) {
											portalLoader.load();
										} else {
											new android.support.v7.app.AlertDialog.Builder(this)
													.setTitle(R.string.msg_error)
													.setMessage(R.string.cannot_load_local_file_permission_denied)
													.setPositiveButton(R.string.btn_ok, null)
													.create()
													.show();
										}
									}, PermissionErrorHandler.create(), PermissionCheckDone.create());
							return;
						}
					}
				}

				// The video frame is raised before the portal is loaded into it.
				getVideoFrame().bringToFront();
				navigatorHost.prepare();
				((WebViewNavigator) navigatorHost).setComponent(
						DaggerWebPortalComponent.builder()
								.webPortalParams(new WebPortalParams(this, this.appSettings, profile,
										playerRegistry,
										databaseManager, new PortalCache(), (WebViewNavigator) navigatorHost,
										new ChannelCache(), Injector.component, mediaReceiver, portalBridge, portalLoader))
								.build());

				navigatorHost.loadPortal(portalUri);

				// Player init
				getPlayer().prepare();
				playerRegistry.create(profile.media_player).start();

				SurfaceView videoSurface = (SurfaceView) findViewById(R.id.video_surface);
				videoSurface.setVisibility(View.VISIBLE);
				videoSurface.forceLayout();

				// The delay length was lost; 2 seconds is an assumed value.
				rx.Observable timer = rx.Observable.empty()
						.delay(2, TimeUnit.SECONDS, rx.schedulers.Schedulers.io());
				rx.functions.Action1 onNext = NextHandler.create();
				rx.functions.Action1 onError = ErrorHandler.create();
				rx.functions.Action0 onCompleted = statusSubject::onComplete;
				if (onNext == null) {
					throw new IllegalArgumentException("onNext can not be null");
				}
				if (onError == null) {
					throw new IllegalArgumentException("onError can not be null");
				}
				timer.subscribe(onNext, onError, onCompleted);

				// The portal URI goes to PortalSubscriber on the computation scheduler, off the
				// main thread.
				rx.Observable.just(portalUri)

						.observeOn(rx.schedulers.Schedulers.computation())
						.subscribe(new PortalSubscriber(this, profile));
			}
		}
	}

	static boolean isNotNull(String value) {
		return value != null;
	}

	static boolean isStoragePermissionResult(PermissionResult result) throws Exception {
		return result.requestCode == 2;
	}

	static void onPermissionCheckDisposed() throws Exception {
		Timber.d("Check permission for init disposed");
	}

	/**
	 * The holder is saved even when the URI is null; only the stored last URI is skipped then.
	 */
	static void reportUri(URI uri) {
		if (uri != null) {
			ContextHolder.getInstance();
			ContextHolder.setLastUri(uri.toString());
		}
		ContextHolder.getInstance().save();
	}

	/**
	 * The edited URL is saved to the profile before initPortal runs again with it, and the dialog
	 * is dismissed afterwards.
	 */
	static void applyPortalUrl(MainActivity activity, Profile profile, EditText urlEdit, DialogInterface dialog) {
		profile.portal_url = urlEdit.getText().toString();
		activity.databaseManager.save(profile);
		activity.initPortal();
		dialog.dismiss();
	}

	/**
	 * The registry is asked each time, so lifecycle methods act on whichever player is current at
	 * that moment.
	 */
	private MediaPlayerWrapper getPlayer() {
		return playerRegistry.getCurrentPlayer();
	}


	public static void showKeyboard() {
		Timber.d("showKeyboard()");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onResume() {
		// The MAC dialog check runs on every resume and does nothing once the preference flag is
		// 1.
		if(appState!=null && appState.profile!=null ){
			showMacAddress(appState.profile.mac_address);
		}
		Timber.d("onResume()");
		super.onResume();

		// In picture-in-picture the activity counts as resumed but nothing here is redone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPipMode()) {
			return;
		}

		if (resumed == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// getLong returns 0 when "profile-id" is missing, so only a positive id is saved
				// as the active profile.
				Long profileId = extras.getLong("profile-id");
				if (profileId > 0) {
					appSettings.profile_id = profileId;
					databaseManager.save(this.appSettings);
				}
			}

			portalLoader.load();
		}

		// Later resumes undo what onPause did: the browser and player resume only when
		// pause_media_in_background is set.
		if (!firstResume) {
			if (appState.settings.pause_media_in_background) {

				DeviceUtils deviceUtils = DeviceUtils.getInstance();
				Timber.d("onResume()");
				deviceUtils.getBrowser().ifPresent(WebResumeAction.create());
				getPlayer().resume();
			}

			if ("alphatv".equals("deltatv")) {
				initPortal();
			}
		}

		firstResume = false;
		// Paired with detach in onPause, which is skipped when onPause returns early for
		// picture-in-picture.
		remoteControlService.attach(this);
		resumed = true;

		// Without a scheduler this runs right away on the calling thread. It emits true only when
		// the availability result is 0 and otherwise completes with no item.
		io.reactivex.Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MainActivity.this) == 0) {
				emitter.onNext(true);
			}
			emitter.onComplete();
		}).subscribe(SuccessHandler.create(), ErrorSubscriber.create());
	}

	static void onGooglePlayResult(Boolean result) throws Exception {
		Timber.d("Google Play result: %s", result);
	}

	@Override
	public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
		Timber.d("onPictureInPictureModeChanged(%s)", isInPictureInPictureMode);
		super.onPictureInPictureModeChanged(isInPictureInPictureMode);

		// Entering picture-in-picture disables controls, which also hides the menus, and tells the
		// player. Only a player that is not fullscreen triggers the player event.
		if (isInPictureInPictureMode) {
			setControlsEnabled(false);

			getPlayer().setPictureInPicture(true);
			if (!getPlayer().isFullscreen()) {
				dialogHost.getPlayerEvents().ifPresent(PipEnterAction.create());
			}
		} else {
			// On leaving, a player still in the background gets the player event; otherwise the
			// navigation side gets its restore event.
			setControlsEnabled(true);

			getPlayer().setPictureInPicture(false);
			if (getPlayer().isInBackground()) {
				dialogHost.getPlayerEvents().ifPresent(PipExitAction.create());
			} else {
				dialogHost.getNavigationEvents().ifPresent(PipRestoreAction.create());
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.N)
	private boolean isInPipMode() {
		boolean isInPipMode = isInPictureInPictureMode();
		if (isInPipMode) {
			Timber.d("PiP mode is active");
		} else {
			Timber.d("PiP mode is not active");
		}
		return isInPipMode;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onPause() {
		Timber.d("MainActivity::onPause()");

		super.onPause();

		// Nothing is paused while already in PiP. If the settings ask for PiP on pause, entering
		// it replaces the normal pause path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPipMode()) {
			return;
		}

		// With pip_mode_on_pause the activity enters picture-in-picture and keeps playing instead
		// of pausing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (appSettings.pip_mode_on_pause) {
				enterPictureInPictureMode();
				return;
			}
		}

		remoteControlService.detach();

		if (appState.settings.pause_media_in_background) {
			// The resume point goes 5000 ms back. At position 60000 of 3600000 it is 55000. With
			// under 5000 ms left, for example 97000 of 100000, it is 0, so playback restarts from
			// the start. At position 3000 it is -2000, so the stored resume time is left as it
			// was.
			long position = getPlayer().getPosition();

			// Rewind several seconds before the position
			long rewindPosition;
			if (getPlayer().getDuration() - position < 5000) {
				rewindPosition = 0;
			} else {
				rewindPosition = position - 5000;
			}

			getPlayer().pause();

			if (rewindPosition >= 0) {
				AppBootstrap.getInstance().profile.video_resume_time = rewindPosition;
			}

			navigatorHost.pause();
		}

		resumed = false;

		// Cleanup happens only when finishing. The unbind uses the application context, matching
		// the bind made in onStart.
		if (isFinishing()) {
			MenuManager.getInstance().activity = null;
			mediaRouter.removeCallback(mediaRouterCallback);
			try {
				AppNavigator.stop();
			} catch (java.lang.NoClassDefFoundError ex) {
				Timber.d(String.valueOf(ex));
			}

			getApplicationContext().unbindService(remoteControlService.getConnection());
		}
	}

	@Override
	protected final void onDestroy() {
		Timber.d("onDestroy()");
		audioManager = null;

		// The player is released before the receivers go.
		getPlayer().release();

		// Each unregister has its own try, because unregisterReceiver throws for a receiver that
		// was never registered, and one failure must not skip the others.
		try {
			unregisterReceiver(usbReceiver);
		} catch (Exception ex) {
			Timber.w(ex);
		}
		try{
			unregisterReceiver(mediaReceiver);
		} catch (Exception ex){
			Timber.w(ex);
		}
		try {
			unregisterReceiver(configurationReceiver);
		} catch (Exception ex) {
			Timber.w(ex);
		}
		Timber.d("Unregistered USB broadcast receiver");

		try {
			(new BackupManager(getApplicationContext())).dataChanged();
		} catch (Exception ex) {
			Timber.w(ex);
		}
		super.onDestroy();
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Timber.d("Starting activity MainActivity");
		// setIntent is not called, so getIntent() elsewhere, for example the skip_reload check,
		// still returns the intent that launched the activity.
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		String action = intent.getStringExtra("action");
		Timber.d("action = " + action);

		// Only the "init" action reloads: the player is prepared again and the portal loaded
		// again.
		if ("init".equals(action)) {
			getPlayer().prepare();

			
			portalLoader.load();
		}
	}

	static void sendEnterKey(KeyInputHandler sender) {
		sender.sendKey(KeyEvent.KEYCODE_ENTER);
	}

	// Touch user input handling
	//
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, && binds tighter than ||: a finger on a device type other than 2, or
		// alwaysShowOverlayButtons alone, takes the touch path. Other input takes the mouse path,
		// where a primary-button press is sent to the portal as a click and a showing menu is kept
		// up for 3000 ms more.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean show = true;
			MenuManager menuManager = MenuManager.getInstance();

			if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
					&& AppNavigator.getDeviceType(this) != 2

					|| alwaysShowOverlayButtons) {
				// A tap inside the visible ads view does not bring up controls: with an ads height
				// of 120, y=50 is ignored and y=300 shows them.
				if (binding.adsContainer.adsView.getVisibility() == View.VISIBLE) {
					float y = ev.getY();
					int menuHeight = binding.adsContainer.adsView.getMeasuredHeight();

					if (y > 0 && y < menuHeight) {
						show = false;
					}
				}

				if (show) {
					touchSubject.onNext(ev);
				}

				if (show && menuManager.isShowing() && controlsEnabled) {
					menuManager.setVisible(true);
				}
			} else {


				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Timber.d("sendMouseEventAsKeyboard: " + ev);

					switch (ev.getButtonState()) {
						case MotionEvent.BUTTON_PRIMARY:
							navigatorHost.getInputHandler().ifPresent(MouseClickAction.create());
					}
				}

				if (menuManager.isShowing()) {
					menuManager.showFor(3000L);
				}
			}
		} else {
			// Every event other than ACTION_DOWN goes to the touch stream, where ACTION_UP is what
			// shows the menus.
			touchSubject.onNext(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public final void resetMenus() {
		if (MenuManager.getInstance().enabled) {
			MenuManager.getInstance().show();
		}
		screenButtonsFragment.resetMenu();
	}

	@Override
	public final boolean onMenuOpened(int featureId, Menu menu) {
		if (menu != null) {
			Timber.d("onMenuOpened(" + featureId + ", " + menu + ")");
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public final void onPanelClosed(int featureId, Menu menu) {
		Timber.d("onPanelClosed(" + featureId + ", " + menu + ")");
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public final void openOptionsMenu() {
		// The main screen's menu is the toolbar's.
		screenButtonsFragment.showMenu();

		// On screens larger than LARGE, the menu is opened with the layout temporarily
		// reported as LARGE, then the original value is restored.
		Configuration config = getResources().getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}

	@Override
	protected final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onStart, so the toggle created there already exists.
		drawerToggle.syncState();
	}


	/**
	 * Only logs. The filter also lists USB_DEVICE_ATTACHED, but that action matches neither
	 * branch, so it gets only the first log line.
	 */
	final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public final void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			UsbDevice remote = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			Timber.d("BroadcastReceiver!!!: %s", remote);

			if ("com.android.example.USB_PERMISSION".equals(action)) {
				synchronized (this) {
					Timber.d("FFF: intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED");
					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (remote != null) {
							Timber.d("got: %s", remote.getDeviceName());
						}
					} else {
						Timber.d("permission denied for accessory %s", remote);
					}
				}
			} else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
				Timber.d("RRR:  + UsbManager.ACTION_USB_ACCESSORY_ATTACHED");
				if (remote != null) {
					Timber.d("got: %s", remote.getDeviceName());
				}
			}
		}
	};

	public final void closeSideMenu() {
		binding.drawerLayout.closeDrawer(binding.drawerList);
	}

	public final void hideControls() {
		MenuManager.getInstance().hide();
	}
	public MainActivityBinding binding;

	public final FrameLayout getVideoFrame() {
		return binding.webVideoLayout.webViewParent;
	}

	public final void setControlsMode(int mode) {
		// The old controls are refreshed before MenuManager is switched. Mode 1, for example,
		// selects the touch fragment, and any other value besides 0 and 1 is logged and keeps the
		// previous controls.
		controlsMode = mode;
		ControlsListener controls = MenuManager.getInstance().currentControls;
		if (controls != null) {
			controls.refresh();
		}

		switch (controlsMode) {
			case 0:
				MenuManager.getInstance().currentControls = screenButtonsFragment;
				break;
			case 1:
				MenuManager.getInstance().currentControls = touchControlFragment;
				break;
			default:
				Timber.e("Incorrect controls mode: %d", controlsMode);
				break;
		}
		MenuManager.getInstance().setVisible(true);
		MenuManager.getInstance().refresh();
	}

	@Override
	public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
		// The result carries the request code, so subscribers can tell which request was answered.
		boolean granted = PermissionUtils.allGranted(grantResults);
		Timber.d("Got result for permission %d -> %s", code, granted);
		permissionSubject.onNext(new PermissionResult(code, granted));
	}

	private void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		// Disabling also hides the menus at once, so none stay on screen in picture-in-picture.
		if (!enabled) {
			MenuManager.getInstance().setVisible(false);
		}
	}

	private final class MediaRouteCallback extends MediaRouter.Callback {

		@Override
		public final void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
			// The selected cast device is kept until its route is unselected, and each connect is
			// logged as an event.
			MainActivity.this.castDevice = CastDevice.getFromBundle(info.getExtras());
			AppNavigator.logEvent(MainActivity.this, "Chromecast connect");
		}

		@Override
		public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
			Timber.d("onRouteUnselected: info=" + info);
			MainActivity.this.castDevice = null;
		}

		private MediaRouteCallback() {
		}

		MediaRouteCallback(byte unused) {
			this();
		}
	}
}
