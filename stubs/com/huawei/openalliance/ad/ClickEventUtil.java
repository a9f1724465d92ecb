// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.ClickEventUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad;

public class ClickEventUtil {
    public static boolean shouldIgnore(Object p0, android.view.MotionEvent p1) {
        return false;
    }

    public static <R> R createClickInfo(Object p0, android.view.MotionEvent p1) {
        return null;
    }
}
