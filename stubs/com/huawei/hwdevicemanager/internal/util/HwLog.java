/* Stand-in for the phone maker's framework extension HwLog (com.huawei.hwdevicemanager.internal.util); no registry serves it. Writes to android.util.Log. */
package com.huawei.hwdevicemanager.internal.util;

import android.util.Log;

public class HwLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
