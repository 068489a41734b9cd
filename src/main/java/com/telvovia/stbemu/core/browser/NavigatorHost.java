package com.telvovia.stbemu.core.browser;

import android.widget.FrameLayout;

import com.annimon.stream.Optional;
import com.telvovia.stbemu.core.interfaces.KeyInputHandler;
import com.telvovia.stbemu.portal.api.RemoteControl;

import java.net.URI;

/**
 * Holds the portal's web views in the main screen.
 */
public interface NavigatorHost {

    /**
     * In WebViewNavigator, windows are added to this container, so it has to be attached before
     * prepare or loadPortal.
     */
    void attachTo(FrameLayout container);

    /** Drops the web views of the portal loaded before. */
    void prepare();

    void loadPortal(URI url);

    void updateNavigation();

    /** Shows the active window again, after an external player. */
    void restore();

    void pause();

    /**
     * Empty while no window is active, as before the first load or after prepare().
     */
    Optional<KeyInputHandler> getInputHandler();

    Optional<RemoteControl> getRemote();

    void showKeyboard();
}
