package com.telvovia.stbemu.web.portal;

/**
 * The handler of portals that need nothing special.
 */
public final class DefaultPortalHandler implements PortalHandler {
}
