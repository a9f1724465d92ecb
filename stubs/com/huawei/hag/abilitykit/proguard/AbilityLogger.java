// Stand-in for the maker's HAG ability kit helper AbilityLogger: logging to android.util.Log, plus
// two small helpers the kit keeps here (string join, read of a SharedPreferences string).
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;
import android.util.Log;

public class AbilityLogger {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String joinStrings(String first, String second) {
        return first + second;
    }

    /** The string stored under key in the named preferences file, or defaultValue. */
    public static String getSpValue(Context context, String spName, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
