package com.huawei.sdkhiai.translate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences
 */
public class SpUtil {
    private SpUtil() {
    }

    public static String getPrefString(Context context, String prefName, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context, prefName);
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public static long getPrefLong(Context context, String prefName, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context, prefName);
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }

    public static void storePrefString(Context context, String prefName, String key, String value) {
        SharedPreferences preferences = getPreferences(context, prefName);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void storePrefLong(Context context, String prefName, String key, long value) {
        SharedPreferences preferences = getPreferences(context, prefName);
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    private static SharedPreferences getPreferences(Context context, String prefName) {
        if (context == null || prefName == null) {
            return null;
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
}
