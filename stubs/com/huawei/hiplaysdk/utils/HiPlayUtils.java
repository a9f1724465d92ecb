// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.utils.HiPlayUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.utils;

public class HiPlayUtils {
    public static java.util.Map convertDevices(java.util.Map p0) {
        return null;
    }

    public static <R> R convertBatteryPercent(Object p0) {
        return null;
    }

    public static boolean isSupportNewSdk(android.content.Context p0) {
        return false;
    }
}
