/*
 * Holds the logging switches read by the log helpers and builds a caller-location tag from the
 * stack trace. The static initializer sets both switches together, only when the property check
 * reports a debug build.
 */
package com.huawei.voice.match.util;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * VoiceLog utils wrapper
 *
 */
public class LogWrapper {
    public static final String TAG = "LogWrapper";
    public static boolean logEnabled = false;
    public static boolean debugOn = false;

    /**
     * Init logEnabled and debugOn
     */
    static {
        if (isDebugPropertyOn()) {
            debugOn = true;
            logEnabled = true;
        }
    }

    /**
     * Get caller location
     *
     * @return bracket location string info
     */
    public static String getCallerLocation() {
        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth from the top of the stack, so the frame reported depends on how
        // many wrapper calls lie between the real caller and this method.
        StackTraceElement caller = stackTrace[4];
        String fullClassName = caller.getClassName();
        String[] splitName = fullClassName.split("\\.");
        if (splitName.length > 0) {
            fullClassName = splitName[splitName.length - 1] + ".java";
        }
        // Inner class names are cut at the dollar sign, so a.b.Outer$Inner becomes Outer.java;
        // negative line numbers are shown as 0.
        if (fullClassName.contains("$")) {
            fullClassName = fullClassName.split("\\$")[0] + ".java";
        }
        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        return "[ (" + fullClassName + ":" + (lineNumber >= 0 ? lineNumber : 0) + ")#" + methodName
                + " ] ";
    }

    /**
     * Check whether debug version
     *
     * @return true is on
     */
    public static boolean isDebugPropertyOn() {
        String debugOnFlag = SystemPropertiesEx.get("ro.logsystem.usertype", "6");
        VoiceLogUtil.logInfo(TAG, "isPropertyDebugOn debugOnFlag = " + debugOnFlag);
        // An unset property falls back to "6", which is not one of the debug values.
        return "5".equals(debugOnFlag) || "3".equals(debugOnFlag);
    }
}
