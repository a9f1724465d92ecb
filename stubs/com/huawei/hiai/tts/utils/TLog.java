// Stand-in for the maker's HiAI TTS SDK logger TLog: writes to android.util.Log.
package com.huawei.hiai.tts.utils;

import android.util.Log;

public class TLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
