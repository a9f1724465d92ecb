package com.huawei.vassistant.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.vassistant.base.log.AppLogImpl;
import com.huawei.vassistant.base.log.LogMode;
import com.huawei.vassistant.base.log.LogParse;

/**
 * App log: "{}" in msg is replaced by the args in turn (see LogParse), tags get the "HwVA " prefix.
 * Debug and sensitive lines are written only while isDebug() is true; info, warn and error always.
 * The one-letter and long names are the names callers use for the same levels.
 */
public class VaLog {
    private static final String TAG = "HwVA";

    private static final LogParse LOG_PARSE = new LogParse(new AppLogImpl());

    protected VaLog() {
    }

    /**
     * True when debug logging is on for the "HwVA" tag (adb shell setprop log.tag.HwVA DEBUG).
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isDebuggable() {
        return isDebug();
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    public static boolean isLoggable() {
        return isDebug();
    }

    public static boolean isVerboseEnabled() {
        return isDebug();
    }

    private static void write(String level, String tag, String msg, Object... args) {
        if (LogMode.DEBUG.equals(level) && !isDebug()) {
            return;
        }
        LOG_PARSE.log(level, tag, String.valueOf(msg), args);
    }

    public static void debug(String tag, String msg, Object... args) {
        write(LogMode.DEBUG, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        write(LogMode.INFO, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        write(LogMode.WARN, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        write(LogMode.ERROR, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        warn(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        error(tag, msg, args);
    }

    public static void verbose(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void log(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void trace(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void print(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void detail(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logDetail(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logDebug(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void debugData(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logFormat(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logFormatted(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void formatLog(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logWithArgs(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void infoFormat(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logMessage(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void logError(String tag, String msg, Object... args) {
        error(tag, msg, args);
    }

    /**
     * For values that may hold user data: written at debug level only.
     */
    public static void sensitive(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void debugSensitive(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void sensitiveDebug(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    /**
     * Example: "1234567890" gives "123****890"; four chars or fewer give "****".
     */
    public static String anonymize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int keep = text.length() / 3;
        if (text.length() <= 4 || keep == 0) {
            return "****";
        }
        return text.substring(0, keep) + "****" + text.substring(text.length() - keep);
    }

    public static String mask(String text) {
        return anonymize(text);
    }
}
