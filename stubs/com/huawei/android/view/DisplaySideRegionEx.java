/* Stand-in for the phone maker's framework extension DisplaySideRegionEx (com.huawei.android.view); no registry serves it. The safe insets of a curved-edge display. */
package com.huawei.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect safeInsets;

    public DisplaySideRegionEx(Rect safeInsets) {
        this.safeInsets = safeInsets;
    }

    public Rect getSafeInsets() {
        return safeInsets;
    }
}
