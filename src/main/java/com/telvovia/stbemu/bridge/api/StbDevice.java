/*
 * Lets the portal switch a device interface workaround on or off.
 */
package com.telvovia.stbemu.bridge.api;

public interface StbDevice {

    void enableInterfaceWorkaround(boolean enabled);
}
