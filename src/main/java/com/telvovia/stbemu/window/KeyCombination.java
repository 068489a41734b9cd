package com.telvovia.stbemu.window;

/**
 * A key press as the page's key event: toString() gives the object literal that
 * BrowserView.runScript hands to the page.
 */
public final class KeyCombination {
    private final int keyCode;
    private final int charCode;
    private final boolean alt;
    private final boolean ctrl;
    private final boolean shift;

    /**
     * Values are taken as given; no range is checked.
     */
    public KeyCombination(int keyCode, int charCode, boolean alt, boolean ctrl, boolean shift) {
        this.keyCode = keyCode;
        this.charCode = charCode;
        this.alt = alt;
        this.ctrl = ctrl;
        this.shift = shift;
    }

    @Override
    public String toString() {
        // For keyCode 27, charCode 0 and no modifiers this gives
        // {"keyCode":27,"charCode":0,"altKey":false,"ctrlKey":false,"shiftKey":false}.
        return "{\"keyCode\":" + keyCode + ",\"charCode\":" + charCode + ",\"altKey\":" + alt
                + ",\"ctrlKey\":" + ctrl + ",\"shiftKey\":" + shift + "}";
    }
}
