/* Stand-in for the phone maker's UI kit helper HwWidgetSafeInsets (com.huawei.uikit.hwwidgetsafeinsets.widget); no registry serves it. Keeps the display cutout's safe insets from the last window insets. */
package com.huawei.uikit.hwwidgetsafeinsets.widget;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class HwWidgetSafeInsets {
    private final Rect safeInsets = new Rect();

    public HwWidgetSafeInsets(View view) {
    }

    public void updateWindowInsets(WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            safeInsets.setEmpty();
        } else {
            safeInsets.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }
    }

    public Rect getDisplaySafeInsets(View view) {
        return new Rect(safeInsets);
    }
}
