package com.huawei.hiai.awareness.dataaccess;

import android.util.Log;

/**
 * Log of the awareness data access client.
 */
public class LogUtil {
    private static final String PREFIX = "AwarenessDataAccess_";

    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
