package com.huawei.vassistant.caption.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * 字幕设置项的读写，存于默认SharedPreferences（克隆与上报也从那里读取）
 */
public class CaptionKeyUtils {
    private CaptionKeyUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = context == null ? AppConfig.getAppContext() : context;
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
