/* Stand-in for the phone maker's framework extension ImmersionStyle (com.huawei.android.immersion); no registry serves it. Suggests dark (0) foreground on light backgrounds and light (1) on dark ones, by luminance. */
package com.huawei.android.immersion;

import android.graphics.Color;

public class ImmersionStyle {
    public static int getSuggestionForgroundColorStyle(int backgroundColor) {
        return Color.luminance(backgroundColor) > 0.5f ? 0 : 1;
    }
}
