// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.DensityUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class DensityUtil {
    public static int pxToDp(android.content.Context p0, int p1) {
        return 0;
    }

    public static <R> R dpToPx(android.content.Context p0, int p1) {
        return null;
    }
}
