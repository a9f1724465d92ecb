package com.huawei.hiscenario.common.newlog;

import android.util.Log;

/**
 * Logger of the scenario module: messages take "{}" placeholders filled in order by the arguments.
 */
public final class FastLogger {
    private static final String TAG = "HiScenario";

    private FastLogger() {
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void iTag(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void wTag(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void eTag(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        StringBuilder sb = new StringBuilder(format.length() + 16 * args.length);
        int start = 0;
        int argIndex = 0;
        int pos;
        while (argIndex < args.length && (pos = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, pos).append(args[argIndex++]);
            start = pos + 2;
        }
        sb.append(format, start, format.length());
        if (argIndex < args.length && args[args.length - 1] instanceof Throwable) {
            sb.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
        return sb.toString();
    }
}
