package com.telvovia.stbemu.portal.js.bridge;

/**
 * Handed to the web portal component; it carries nothing yet.
 */
public final class PortalBridge {
}
