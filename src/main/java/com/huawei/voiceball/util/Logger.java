/*
 * Wraps android.util.Log with a fixed tag prefix and strips control characters from every message
 * first. Info, warning and error messages are always written. Debug messages are written only when
 * a system property, read through reflection, matches one of two user-type values. That result is
 * computed on the first debug call and reused.
 */
package com.huawei.voiceball.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logger util class with control chars strip.
 */
public class Logger {
    /**
     * Matches carriage return, line feed, escape, form feed, tab and vertical whitespace, so a
     * message cannot add lines to the log.
     */
    public static final java.util.regex.Pattern CONTROL_CHARS_PATTERN = Pattern
            .compile("[\r\n\\e\f\t\\v]");

    private static final String SLOGKITING_LOGSYSTEM_USERTYPE = "ro.logsystem.usertype";

    private static final String SLOGKITING_LOGSYSTEM_USERTYPE_FORBIDDEN_LOG = "6";

    private static final String SLOGKITING_LOGSYSTEM_USERTYPE_SPECIAL_LOG_USER_B = "5";

    private static final String SLOGKITING_LOGSYSTEM_USERTYPE_SPECIAL_LOG_USER = "3";

    /**
     * Cached result, meaningful only after usertypeChecked has turned false.
     */
    public static boolean huaweiDebugUser = false;

    /**
     * True means the property has not been read yet; it is cleared after the first lookup.
     */
    public static boolean usertypeChecked = true;

    public static String stripControlChars(String str) {
        if (str == null) {
            // A fixed placeholder keeps null from reaching Log.
            return "replaceSpecialStr msg == null";
        }
        Matcher matcher = CONTROL_CHARS_PATTERN.matcher(str);
        return matcher.replaceAll("");
    }

    /**
     * Reads the log user type system property once and caches whether debug logs are allowed.
     *
     * @return true if debug logs may be written
     */
    public static boolean isHuaweiDebugUser() {
        if (usertypeChecked) {
            try {
                Class<?> clazz = Class.forName("com.huawei.android.os.SystemPropertiesEx");
                Method method = clazz.getDeclaredMethod("get", String.class, String.class);
                // When the property is unset, the default returned is
                // SLOGKITING_LOGSYSTEM_USERTYPE_FORBIDDEN_LOG, which matches neither debug value.
                Object usertype = method.invoke(null, SLOGKITING_LOGSYSTEM_USERTYPE,
                        SLOGKITING_LOGSYSTEM_USERTYPE_FORBIDDEN_LOG);
                if (SLOGKITING_LOGSYSTEM_USERTYPE_SPECIAL_LOG_USER_B.equals(usertype) || SLOGKITING_LOGSYSTEM_USERTYPE_SPECIAL_LOG_USER.equals(usertype)) {
                    huaweiDebugUser = true;
                } else {
                    huaweiDebugUser = false;
                }
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException
                    | ClassCastException exception) {
                // Any reflection failure, such as the class being absent, disables debug logging.
                huaweiDebugUser = false;
            }
            usertypeChecked = false;
        }
        return huaweiDebugUser;
    }

    public static void debug(String tag, String msg) {
        if (isHuaweiDebugUser()) {
            Log.d("Voiceball_" + tag, stripControlChars(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i("Voiceball_" + tag, stripControlChars(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w("Voiceball_" + tag, stripControlChars(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("Voiceball_" + tag, stripControlChars(msg));
    }

}
