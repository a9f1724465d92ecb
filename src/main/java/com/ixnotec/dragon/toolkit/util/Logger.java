package com.ixnotec.dragon.toolkit.util;

import android.util.Log;

/**
 * Log of the recognizer toolkit. The caller is a tag string, a class, or an object whose class
 * name tags the message.
 */
public final class Logger {
    private static final String TAG = "DragonToolkit";

    private Logger() {
    }

    private static String message(Object caller, String message) {
        String tag;
        if (caller instanceof String) {
            tag = (String) caller;
        } else if (caller instanceof Class) {
            tag = ((Class<?>) caller).getSimpleName();
        } else {
            tag = caller == null ? "" : caller.getClass().getSimpleName();
        }
        return tag.isEmpty() ? message : tag + ": " + message;
    }

    public static void debug(Object caller, String message) {
        Log.d(TAG, message(caller, message));
    }

    public static void info(Object caller, String message) {
        Log.i(TAG, message(caller, message));
    }

    public static void warn(Object caller, String message) {
        Log.w(TAG, message(caller, message));
    }

    public static void error(Object caller, String message) {
        Log.e(TAG, message(caller, message));
    }

    public static void error(Object caller, String message, Throwable throwable) {
        Log.e(TAG, message(caller, message), throwable);
    }
}
