// Stand-in for the maker's HiAI platform SDK class com.huawei.hiai.pdk.utils.AppUtil: the on-device
// AI engine is not on this device, so the app treats it as a cloud device.
package com.huawei.hiai.pdk.utils;

import android.content.Context;

public class AppUtil {
    public static boolean isOnDeviceType(Context context) {
        return false;
    }
}
