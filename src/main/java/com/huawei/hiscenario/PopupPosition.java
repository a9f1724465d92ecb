package com.huawei.hiscenario;

/**
 * Where a tips popup goes: x and y for showAtLocation, then its width and height.
 */
public class PopupPosition {
    private final int[] location;

    public PopupPosition(int[] location) {
        this.location = location;
    }

    public int[] getLocation() {
        return location;
    }
}
