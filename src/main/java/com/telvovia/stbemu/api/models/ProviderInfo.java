package com.telvovia.stbemu.api.models;

/**
 * One entry of the IPTV provider directory.
 */
public class ProviderInfo {
    /**
     * Every field is an object type, so any of them may be null.
     */
    public Long id;
    public String name;
    public String description;
    public String link;
}
