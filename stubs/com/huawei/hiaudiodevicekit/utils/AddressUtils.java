// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.utils.AddressUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.utils;

public class AddressUtils {
    public static String maskAddress(String p0) {
        return "";
    }

    public static boolean isValidAddress(String p0) {
        return false;
    }
}
