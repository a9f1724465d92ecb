// Stand-in for the maker's HAG ability kit DensityUtil: dp/px conversion with the display density.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;

public class DensityUtil {
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
