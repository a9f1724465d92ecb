/*
 * Logs through android.util.Log under a tag prefixed with Wakeup_, removing control characters
 * from every message first. Debug output is gated by a system property read once and cached in two
 * static flags.
 */
package com.huawei.vassistant.wakeup.util;

import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.regex.Pattern;

/**
 * 日志工具类
 *
 */
public class Logger {
    /**
     * Removes carriage return, line feed, escape, form feed, tab and vertical-whitespace
     * characters, so one message stays on one log line.
     */
    public static final Pattern controlCharPattern = Pattern.compile("[\r\n\\e\f\t\\v]");
    public static boolean debugEnabled = false;
    public static boolean usertypeUnchecked = true;

    public static void debug(String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }
        Log.d("Wakeup_" + tag, stripControlChars(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("Wakeup_" + tag, stripControlChars(msg));
    }

    public static void info(String tag, String msg) {
        Log.i("Wakeup_" + tag, stripControlChars(msg));
    }

    public static boolean isDebugEnabled() {
        if (usertypeUnchecked) {
            String userType = SystemPropertiesEx.get("ro.logsystem.usertype", "6");
            // Debug turns on only when the property is 5 or 3; an unset property defaults to 6 and
            // leaves it off.
            debugEnabled = "5".equals(userType) || "3".equals(userType);
            usertypeUnchecked = false;
        }

        return debugEnabled;
    }

    public static String stripControlChars(String msg) {
        if (msg == null) {
            // A null message logs this fixed text rather than failing.
            return "replaceSpecialStr msg == null";
        }
        return controlCharPattern.matcher(msg).replaceAll("");
    }

    public static void warn(String tag, String msg) {
        Log.w("Wakeup_" + tag, stripControlChars(msg));
    }
}
