/*
 * Wraps android.util.Log so that every message goes out under one fixed tag, with the caller's tag
 * in brackets. For example, w("PropertyProcess", "x") logs "[PropertyProcess]: x". Whether each
 * level prints is decided once, at class load. A device flag read by reflection turns every level
 * on; otherwise Log.isLoggable decides, together with constant per-level switches. Calls with a
 * null tag, a null message or, in the three-argument forms, a null throwable are dropped silently.
 */
package com.huawei.propertycore.common.log;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 业务层调用日志打印封装工具
 * 使用方式：LogUtil.v(TAG，msg); 等
 */
public class LogUtil {

    private static final String TAG = "HiCard_PropertyCore";

    /**
     * 格式化log. 日志内容[TAG]: %s
     */
    private static final String FORMAT_TAG_MSG = "[%s]: %s";

    /**
     * Constant per-level switches. The debug and verbose switches are folded into their enable
     * flags below; the others are checked again in each logging method.
     */
    private static final boolean IS_LOG_I = true;

    private static final boolean IS_LOG_D = false;

    private static final boolean IS_LOG_W = true;

    private static final boolean IS_LOG_V = false;

    private static final boolean IS_LOG_E = true;

    /**
     * This must be initialised before the enable flags below, which read it; static fields are
     * initialised in textual order.
     */
    private static final boolean IS_HWLOG = isHwLog();

    /**
     * Cached at class load, so a later change to the log-level property is not picked up.
     */
    private static boolean isInfoLogEnable = IS_HWLOG || Log.isLoggable(TAG, Log.INFO);

    /**
     * && binds tighter than ||, so this reads as IS_HWLOG || (isLoggable && IS_LOG_D). With
     * IS_LOG_D false, debug is on only when the device flag is set, and verbose works the same
     * way.
     */
    private static boolean isDebugLogEnable = IS_HWLOG || Log.isLoggable(TAG, Log.DEBUG) && IS_LOG_D;

    private static boolean isVerboseLogEnable = IS_HWLOG || Log.isLoggable(TAG, Log.VERBOSE) && IS_LOG_V;

    private static boolean isWarnLogEnable = IS_HWLOG || Log.isLoggable(TAG, Log.WARN);

    private static boolean isErrorLogEnable = IS_HWLOG || Log.isLoggable(TAG, Log.ERROR);

    private LogUtil() {
    }

    public static void d(String objectTag, String msg) {
        if (null == objectTag || null == msg) {
            return;
        }

        if (isDebugLogEnable()) {
            Log.d(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg));
        }
    }

    public static void e(String objectTag, String msg) {
        if (null == objectTag || null == msg) {
            return;
        }

        // When IS_HWLOG is true, the cached flag is true regardless of isLoggable, so IS_LOG_E is
        // the only remaining gate for error output.
        if (IS_LOG_E && isErrorLogEnable()) {
            Log.e(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg));
        }
    }

    public static void i(String objectTag, String msg) {
        if (null == objectTag || null == msg) {
            return;
        }

        if (IS_LOG_I && isInfoLogEnable()) {
            Log.i(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg));
        }
    }

    /**
     * log级别是否是debug开关
     *
     * @return boolean
     */
    public static boolean isDebugLogEnable() {
        return isDebugLogEnable;
    }

    /**
     * log级别是否是error开关
     *
     * @return boolean
     */
    public static boolean isErrorLogEnable() {
        return isErrorLogEnable;
    }

    private static boolean isHwLog() {
        boolean isHWLog = false;
        try {
            // Reads a static boolean named HWLog from android.util.Log by reflection.
            Field field = Log.class.getDeclaredField("HWLog");
            isHWLog = field.getBoolean(null);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            Log.e(TAG, "[getHWLog]: " + e.getMessage());
        }
        return isHWLog;
    }

    /**
     * log级别是否是info开关
     *
     * @return boolean
     */
    public static boolean isInfoLogEnable() {
        return isInfoLogEnable;
    }

    /**
     * log级别是否是verbose开关
     *
     * @return boolean
     */
    public static boolean isVerboseLogEnable() {
        return isVerboseLogEnable;
    }

    /**
     * log级别是否是warn开关
     *
     * @return boolean
     */
    public static boolean isWarnLogEnable() {
        return isWarnLogEnable;
    }

    public static void v(String objectTag, String msg) {
        if (null == objectTag || null == msg) {
            return;
        }

        if (isVerboseLogEnable()) {
            Log.v(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg));
        }
    }

    public static void w(String objectTag, String msg) {
        if (null == objectTag || null == msg) {
            return;
        }

        if (IS_LOG_W && isWarnLogEnable()) {
            Log.w(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg));
        }
    }

    public static void d(String objectTag, String msg, Throwable throwable) {
        // Unlike the two-argument form, a null throwable suppresses the whole message.
        if (null == objectTag || null == msg || null == throwable) {
            return;
        }

        if (isDebugLogEnable()) {
            Log.d(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg), throwable);
        }
    }

    public static void e(String objectTag, String msg, Throwable throwable) {
        if (null == objectTag || null == msg || null == throwable) {
            return;
        }

        if (IS_LOG_E && isErrorLogEnable()) {
            Log.e(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg), throwable);
        }
    }

    public static void i(String objectTag, String msg, Throwable throwable) {
        if (null == objectTag || null == msg || null == throwable) {
            return;
        }
        if (IS_LOG_I && isInfoLogEnable()) {
            Log.i(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg), throwable);
        }
    }

    public static void v(String objectTag, String msg, Throwable throwable) {
        if (null == objectTag || null == msg || null == throwable) {
            return;
        }
        if (isVerboseLogEnable()) {
            Log.v(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg), throwable);
        }
    }

    public static void w(String objectTag, String msg, Throwable throwable) {
        if (null == objectTag || null == msg || null == throwable) {
            return;
        }
        if (IS_LOG_W && isWarnLogEnable()) {
            Log.w(TAG, String.format(Locale.ENGLISH, FORMAT_TAG_MSG, objectTag, msg), throwable);
        }
    }
}
