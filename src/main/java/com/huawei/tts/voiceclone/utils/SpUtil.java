/*
 * Wraps Android SharedPreferences reads, writes and removals for the default preferences file and
 * for named private files. Every accessor gets its preferences object through one of two
 * Optional-returning lookups, which come back empty on a null context or on an
 * IllegalStateException from the framework. When that happens, reads log and fall back to the
 * caller's default or an empty map, and writes and removals return false. Writes use commit, so
 * the boolean each store or remove method returns is that synchronous write's result.
 */
package com.huawei.tts.voiceclone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Holds no state besides the log tag, so each call looks up its preferences again and the methods
 * can be called in any order.
 */
public class SpUtil {
    public static final String TAG = "SpUtil";

    /**
     * Returns every entry of the default preferences file, or a new empty map when no preferences
     * object could be obtained, so callers can iterate the result without a null check.
     */
    public static Map<String, ?> getAllData(Context context) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getAllData");
            return new HashMap<>();
        }

        return buglyPreferences.getAll();
    }

    /**
     * Same as getAllData but for the private file named prefName; an unavailable file also yields
     * an empty map rather than null.
     */
    public static Map<String, ?> getAllDataByPrefName(Context context, String prefName) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getAllDataByPrefName");
            return new HashMap<>();
        }

        return preferences.getAll();
    }

    /**
     * Yields empty in two cases: context is null, or PreferenceManager throws
     * IllegalStateException, which leaves settings null so ofNullable turns it into empty. Every
     * default-file method below uses this as its only lookup.
     */
    public static Optional<SharedPreferences> getDefaultSharedPreferences(Context context) {
        if (context == null) {
            TLog.e(TAG, "context is null at getDefaultSharedPreferences");
            return Optional.empty();
        }
        SharedPreferences settings = null;
        try {
            settings = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (IllegalStateException e) {
            TLog.e(TAG, "getDefaultSharedPreferences occur IllegalStateException");
        }

        return Optional.ofNullable(settings);
    }

    /**
     * An unavailable preferences file and an absent key both produce defaultValue, so the result
     * alone cannot tell the two apart.
     */
    public static boolean getPrefBoolean(Context context, String name,
                                         boolean defaultValue) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getPrefBoolean");
            return defaultValue;
        }

        return buglyPreferences.getBoolean(name, defaultValue);
    }

    /**
     * Same fallback rule as getPrefBoolean: defaultValue when preferences are unavailable or the
     * key is missing.
     */
    public static int getPrefInt(Context context, String name, int defaultValue) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getPrefInt");
            return defaultValue;
        }

        return buglyPreferences.getInt(name, defaultValue);
    }

    /**
     * Same fallback rule as getPrefInt, for long values.
     */
    public static long getPrefLong(Context context, String name, long defaultValue) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getPrefLong");
            return defaultValue;
        }

        return buglyPreferences.getLong(name, defaultValue);
    }

    /**
     * Reads from the default file; the four-argument overload further down takes a file name and
     * reads from that file instead.
     */
    public static String getPrefString(Context context, String name, String defaultValue) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getPrefString");
            return defaultValue;
        }

        return buglyPreferences.getString(name, defaultValue);
    }

    /**
     * Reads name from the private file prefName, returning defaultValue when the file is
     * unavailable or the key is absent; it behaves the same as the four-argument getPrefString
     * overload.
     */
    public static String getPrefStringByPrefName(Context context, String prefName, String name, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefStringByPrefName");
            return defaultValue;
        }

        return preferences.getString(name, defaultValue);
    }

    /**
     * Opens, or creates, the file prefName in MODE_PRIVATE. The Optional is empty only for a null
     * context or an IllegalStateException during the lookup.
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String prefName) {
        if (context == null) {
            TLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        SharedPreferences customPreferences = null;
        try {
            customPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            TLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(customPreferences);
    }

    /**
     * Returns false without touching storage when preferences are unavailable; otherwise it
     * returns the result of committing the removal.
     */
    public static boolean removePref(Context context, String name) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at removePref");
            return false;
        }

        // commit, rather than apply, blocks until the write finishes, and that is what lets the
        // method return whether it succeeded.
        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.remove(name);
        return editor.commit();
    }

    public static boolean removePrefStringByPrefName(Context context, String prefName, String name) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at removePrefStringByPrefName");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        return editor.commit();
    }

    /**
     * True only when commit succeeds; false means either no preferences object was available, in
     * which case nothing was written, or the write itself failed.
     */
    public static boolean storePrefBoolean(Context context, String name,
                                           boolean value) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }

        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.putBoolean(name, value);
        return editor.commit();
    }

    /**
     * Same return rule as storePrefBoolean, for an int value in the default file.
     */
    public static boolean storePrefInt(Context context, String name, int value) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }

        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.putInt(name, value);
        return editor.commit();
    }

    /**
     * Same return rule as storePrefBoolean, for a long value in the default file.
     */
    public static boolean storePrefLong(Context context, String name,
                                        long value) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }

        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.putLong(name, value);
        return editor.commit();
    }

    /**
     * Writes to the default file; the overload with a prefName parameter writes to a named file
     * instead.
     */
    public static boolean storePrefString(Context context, String name,
                                          String value) {
        SharedPreferences buglyPreferences = getDefaultSharedPreferences(context).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }

        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.putString(name, value);
        return editor.commit();
    }

    /**
     * Writes name to the private file prefName and returns the commit result. It has the same
     * effect as the four-argument storePrefString overload.
     */
    public static boolean storePrefStringByPrefName(Context context, String prefName, String name, String value) {
        SharedPreferences preferences = getSharedPreferences(context, prefName).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefStringByPrefName");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        return editor.commit();
    }

    /**
     * Overload: here the second String is a file name, so adding or dropping one argument silently
     * switches between the default file and a named file.
     */
    public static String getPrefString(Context context, String prefName,
                                       String name,
                                       String defaultValue) {
        SharedPreferences buglyPreferences = getSharedPreferences(context, prefName).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at getPrefString");
            return defaultValue;
        }

        return buglyPreferences.getString(name, defaultValue);
    }

    /**
     * Overload of storePrefString targeting the named file prefName; it returns false when that
     * file is unavailable, otherwise the commit result.
     */
    public static boolean storePrefString(Context context, String prefName,
                                          String name,
                                          String value) {
        SharedPreferences buglyPreferences =
                getSharedPreferences(context, prefName).orElse(null);
        if (buglyPreferences == null) {
            TLog.e(TAG, "preferences is null at storeGrsPrefUrl");
            return false;
        }

        SharedPreferences.Editor editor = buglyPreferences.edit();
        editor.putString(name, value);
        return editor.commit();
    }
}
