/*
 * Reports whether the platform API level, read from a system property, is 29 or higher; a missing
 * property reads as 0 and gives false.
 */
package com.huawei.vassistant.transcription.util;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemUtil {
    public static boolean isSdkAtLeastQ() {
        int sdkVersion = SystemPropertiesEx.getInt("ro.build.version.sdk", 0);
        return sdkVersion >= 29;
    }
}
