package com.huawei.intelligent.tunebase.util;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public class LogUtil {
    /**
     * Both flags stay false unless debug is on and the user type check passes.
     */
    public static boolean debugEnabled;
    public static boolean verboseEnabled;

    static {
        // The property lookups log through logInfo while this class is still initializing, so the
        // log methods read no static state.
        if (SystemPropertiesUtil.isDebugOn() && SystemPropertiesUtil.isLogUserTypeEnabled()) {
            debugEnabled = true;
            verboseEnabled = true;
        }
    }

    /**
     * 记录error信息
     *
     * @param tag log类型
     * @param message 信息
     */
    public static void logError(String tag, String message) {
        // Every tag is prefixed with "tuneBaseClient", so callers pass only the short class tag.
        Log.e("tuneBaseClient" + tag, message);
    }

    /**
     * 记录warn信息
     *
     * @param tag log类型
     * @param message 信息
     */
    public static void logWarn(String tag, String message) {
        Log.w("tuneBaseClient" + tag, message);
    }

    /**
     * 记录info信息
     *
     * @param tag log类型
     * @param message 信息
     */
    public static void logInfo(String tag, String message) {
        Log.i("tuneBaseClient"+tag, message);
    }
}
