package com.telvovia.stbemu.stb.resources;

/**
 * Resource lookups handed to the components through ConfigProvider; nothing asks it for one yet.
 */
public final class ResourceResolver {
}
