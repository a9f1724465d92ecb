package com.huawei.sdkhiai.translate.utils;

import android.util.Log;

/**
 * 翻译SDK日志；sd只在调试开关打开时输出敏感调试信息
 */
public class SDKNmtLog {
    private static final String TAG_PREFIX = "SDKNmt_";

    private SDKNmtLog() {
    }

    private static boolean isDebugOn() {
        return Log.isLoggable("SDKNmt", Log.DEBUG);
    }

    public static void debug(String tag, String msg) {
        if (isDebugOn()) {
            Log.d(TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void err(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    /**
     * 敏感信息调试日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void sd(String tag, String msg) {
        debug(tag, msg);
    }
}
