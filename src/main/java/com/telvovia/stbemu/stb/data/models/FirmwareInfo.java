package com.telvovia.stbemu.stb.data.models;

/**
 * One firmware a model offers: the id stored in the profile and the name shown for it.
 */
public final class FirmwareInfo {
    private final String id;
    private final String name;

    /**
     * Both values are kept as given; null is not checked.
     */
    public FirmwareInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
