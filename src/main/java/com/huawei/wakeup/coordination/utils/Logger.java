/*
 * Writes log lines to android.util.Log with every tag prefixed by a fixed string, and drops null
 * messages. The overloads taking a boolean also pass the level, the unprefixed tag and the message
 * to a registered ICoordLogCallback, but only once registerLogCallback has received a non-null
 * callback.
 */
package com.huawei.wakeup.coordination.utils;

import android.util.Log;

import com.huawei.wakeup.coordination.ICoordLogCallback;

public class Logger {
    private static final String TAG = "Wakeup Coordination ";

    private static ICoordLogCallback logCallback;

    /**
     * Set true only together with a non-null logCallback, so the forwarding checks never call
     * through a null callback.
     */
    private static boolean hasLogCallback;

    private Logger() {
    }

    public static void registerLogCallback(ICoordLogCallback logCallback) {
        // A null argument keeps any previously registered callback and only logs an error.
        if (logCallback != null) {
            Logger.logCallback = logCallback;
            hasLogCallback = true;
            info(TAG, "registerLogCallback suc", true);
        } else {
            error(TAG, "registerLogCallback fail");
        }
    }

    public static void debug(String tag, String msg) {
        if (msg != null) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (msg != null) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (msg != null) {
            Log.w(TAG + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (msg != null) {
            Log.e(TAG + tag, msg);
        }
    }

    public static void debug(String tag, String msg, boolean isNeedCallback) {
        if (msg == null) {
            return;
        }
        Log.d(TAG + tag, msg);
        // Forwarding needs both the caller's request and a registered callback; otherwise only the
        // platform log is written.
        if (isNeedCallback && hasLogCallback) {
            logCallback.onCoordLogHandler(Log.DEBUG, tag, msg);
        }
    }

    public static void info(String tag, String msg, boolean isNeedCallback) {
        if (msg == null) {
            return;
        }
        Log.i(TAG + tag, msg);
        if (isNeedCallback && hasLogCallback) {
            logCallback.onCoordLogHandler(Log.INFO, tag, msg);
        }
    }

    public static void warn(String tag, String msg, boolean isNeedCallback) {
        if (msg == null) {
            return;
        }
        Log.w(TAG + tag, msg);
        if (isNeedCallback && hasLogCallback) {
            logCallback.onCoordLogHandler(Log.WARN, tag, msg);
        }
    }

    public static void error(String tag, String msg, boolean isNeedCallback) {
        if (msg == null) {
            return;
        }
        Log.e(TAG + tag, msg);
        if (isNeedCallback && hasLogCallback) {
            logCallback.onCoordLogHandler(Log.ERROR, tag, msg);
        }
    }
}
