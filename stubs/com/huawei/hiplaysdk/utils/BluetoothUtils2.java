// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.utils.BluetoothUtils2:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.utils;

public class BluetoothUtils2 {
    public static boolean isValidDeviceId(String p0) {
        return false;
    }

    public static <R> R maskMac(String p0) {
        return null;
    }

    public static boolean isValidMac(String p0) {
        return false;
    }

    public static <R> R isBluetoothEnabled() {
        return null;
    }
}
