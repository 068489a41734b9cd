package com.telvovia.stbemu.web.portal;

/**
 * Hooks for the needs of one portal.
 */
public interface PortalHandler {
}
