// Stand-in for the maker's audio device kit LogUtils: its log, written to android.util.Log.
package com.huawei.hiaudiodevicekit.utils;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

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
