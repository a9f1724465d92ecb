// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.utils.HiAILog:
// writes to Android's log.
package com.huawei.hiai.pdk.utils;

import android.util.Log;

public class HiAILog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
