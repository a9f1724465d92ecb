/* Stand-in for the phone maker's UI kit helper HwDisplaySizeUtil (com.huawei.uikit.hwcolumnsystem.widget); no registry serves it. Curved-edge safe insets do not exist on stock Android: none. */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;

public class HwDisplaySizeUtil {
    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
