// Stand-in for the maker's HiLink kit logger: writes to android.util.Log. The first argument (whether
// the message may hold private data) is not acted on; the message parts are joined in order.
package com.huawei.hilink.framework.kit.log;

public class Log {
    private static final String DEFAULT_TAG = "HiLinkKit";

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static void c(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.i(tag, join(msg));
    }

    public static void d(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.d(tag, join(msg));
    }

    public static void debug(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.d(tag, join(msg));
    }

    public static void info(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.i(tag, join(msg));
    }

    public static void warn(boolean isSensitive, String msg) {
        android.util.Log.w(DEFAULT_TAG, msg);
    }

    public static void warn(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.w(tag, join(msg));
    }

    public static void error(boolean isSensitive, String tag, Object... msg) {
        android.util.Log.e(tag, join(msg));
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void print(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
