/*
 * Wraps android.util.Log so every message goes out under the single tag "HiCard" as "[callerTag]:
 * message", with each level gated by a flag fixed once when the class loads. If android.util.Log
 * has a boolean field "HWLog" that reads true, all levels are on; otherwise verbose and debug stay
 * off and info, warn and error follow Log.isLoggable for "HiCard".
 */
package com.huawei.hicard.eventcenter.common.log;

import android.util.Log;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogUtil {
    /**
     * Declared first so it is set before the level flags below read it during static
     * initialization; moved lower, they would see false.
     */
    public static final boolean IS_HWLOG = isHwLog();

    private static final String FORMAT_TAG_MSG = "[%s]: %s";

    private static final String TAG = "HiCard";

    private static final boolean IS_LOG = true;

    private static final boolean IS_LOG_V = false;

    private static final boolean IS_LOG_D = false;

    private static final boolean IS_LOG_I = true;

    private static final boolean IS_LOG_W = true;

    private static final boolean IS_LOG_E = true;

    /**
     * IS_LOG_V is false, so the && short-circuits and verbose is on only when IS_HWLOG is true;
     * debug below works the same way.
     */
    private static boolean sIsVerboseLogEnable = IS_HWLOG ? true : IS_LOG_V && Log.isLoggable(TAG, 2);

    private static boolean sIsDebugLogEnable = IS_HWLOG ? true : IS_LOG_D && Log.isLoggable(TAG, 3);

    /**
     * The second argument is the Log priority: 4, 5 and 6 match Log.INFO, Log.WARN and Log.ERROR.
     */
    private static boolean sIsInfoLogEnable = IS_HWLOG ? true : Log.isLoggable(TAG, 4);

    private static boolean sIsWarnLogEnable = IS_HWLOG ? true : Log.isLoggable(TAG, 5);

    private static boolean sIsErrorLogEnable = IS_HWLOG ? true : Log.isLoggable(TAG, 6);

    private static AtomicBoolean sIsTagReset = new AtomicBoolean(false);

    private LogUtil() {
    }

    /**
     * Returns false when the field is absent or unreadable; the failure goes straight to Log.e, as
     * LogUtil.e here would still see its error flag unset.
     */
    private static boolean isHwLog() {
        boolean hwLog = false;
        try {
            hwLog = Log.class.getDeclaredField("HWLog").getBoolean(null);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Log.e(TAG, "[getHWLog]: " + e.toString());
        }
        return hwLog;
    }

    public static boolean isVerboseLogEnable() {
        return sIsVerboseLogEnable;
    }

    public static boolean isDebugLogEnable() {
        return sIsDebugLogEnable;
    }

    public static boolean isInfoLogEnable() {
        return sIsInfoLogEnable;
    }

    public static boolean isWarnLogEnable() {
        return sIsWarnLogEnable;
    }

    public static boolean isErrorLogEnable() {
        return sIsErrorLogEnable;
    }

    /**
     * A null tag or message drops the call silently; with debug on, d("EventManager", "start")
     * writes "[EventManager]: start" under "HiCard", and Locale.ENGLISH keeps formatting
     * independent of the device locale.
     */
    public static void d(String tag, String msg) {
        if (tag != null && msg != null && sIsDebugLogEnable) {
            Log.d(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg));
        }
    }

    public static void e(String tag, String msg) {
        if (tag != null && msg != null && sIsErrorLogEnable) {
            Log.e(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg));
        }
    }

    public static void i(String tag, String msg) {
        if (tag != null && msg != null && sIsInfoLogEnable) {
            Log.i(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg));
        }
    }

    public static void v(String tag, String msg) {
        if (tag != null && msg != null && sIsVerboseLogEnable) {
            Log.v(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg));
        }
    }

    public static void w(String tag, String msg) {
        if (tag != null && msg != null && sIsWarnLogEnable) {
            Log.w(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg));
        }
    }

    /**
     * The Throwable overloads use the same gate and format and pass the throwable on so its stack
     * trace follows the message.
     */
    public static void d(String tag, String msg, Throwable throwable) {
        if (tag != null && msg != null && sIsDebugLogEnable) {
            Log.d(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg), throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (tag != null && msg != null && sIsErrorLogEnable) {
            Log.e(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg), throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (tag != null && msg != null && sIsInfoLogEnable) {
            Log.i(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg), throwable);
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        if (tag != null && msg != null && sIsVerboseLogEnable) {
            Log.v(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg), throwable);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (tag != null && msg != null && sIsWarnLogEnable) {
            Log.w(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, tag, msg), throwable);
        }
    }
}
