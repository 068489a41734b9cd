package com.telvovia.stbemu.portal.cache;

/**
 * Handed to the web portal component; it carries nothing yet.
 */
public final class PortalCache {
}
