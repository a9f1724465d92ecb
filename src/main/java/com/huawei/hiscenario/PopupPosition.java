package com.huawei.hiscenario;

/**
 * Where a tips popup goes: x and y for showAtLocation, then its width and height.
 */
public class PopupPosition {
    /**
     * True when no position could be computed; the caller then shows nothing.
     */
    public final boolean shouldSkip;

    private final int[] location;

    public PopupPosition(int[] location) {
        this.location = location;
        this.shouldSkip = location == null || location.length < 4;
    }

    /**
     * The bubble's left, top, width and height (width and height may be WRAP_CONTENT).
     */
    public int[] getBounds() {
        return location;
    }

    public int[] getLocation() {
        return location;
    }
}
