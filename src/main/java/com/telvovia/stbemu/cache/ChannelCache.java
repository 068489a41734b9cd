package com.telvovia.stbemu.cache;

/**
 * Handed to the web portal component; it carries nothing yet.
 */
public final class ChannelCache {
}
