package com.huawei.tts.voiceclone.utils;

import android.util.Log;

/**
 * 声音复刻TTS SDK日志；sd只在调试开关打开时输出敏感调试信息
 */
public class TLog {
    private static final String TAG_PREFIX = "VoiceClone_";

    private TLog() {
    }

    private static boolean isDebugOn() {
        return Log.isLoggable("VoiceClone", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isDebugOn()) {
            Log.d(TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    /**
     * 异常只记录类名
     *
     * @param tag 标签
     * @param msg 内容
     * @param throwable 异常
     */
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, msg + ": " + (throwable == null ? "" : throwable.getClass().getSimpleName()));
    }

    /**
     * 敏感信息调试日志
     *
     * @param tag 标签
     * @param msg 内容
     */
    public static void sd(String tag, String msg) {
        d(tag, msg);
    }
}
