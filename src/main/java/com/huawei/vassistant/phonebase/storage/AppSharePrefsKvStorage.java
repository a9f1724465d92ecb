/*
 * Key-value store backed by the app's private SharedPreferences file named after its package name,
 * used through a single instance. Each public getter or setter obtains the preferences through
 * getPreferences, which opens them on first use and caches them, then maps a private read or write
 * helper over the result. If the preferences cannot be obtained, reads return their default (""
 * for getString(key)) and writes return false. Writes go through commit, so each set waits for the
 * disk write and reports whether it succeeded.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 基于以包名命名的SharedPreferences的KV持久化
 *
 */
public class AppSharePrefsKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "AppSharePrefsKvStorage";

    /**
     * These labels are only used to tag failure logs in getPreferences with the kind of access
     * that hit the error.
     */
    public final String setAction = "set";
    public final String getAction = "get";

    /**
     * This field is null until the first successful lookup. After that it holds either the
     * preferences or, if getSharedPreferences returned null, an empty Optional that is kept from
     * then on.
     */
    public Optional<SharedPreferences> sharedPreferences;

    /**
     * Get SingleTon Instance
     *
     * @return AppSharePrefsKvStorage
     */
    public static AppSharePrefsKvStorage getInstance() {
        return AppSharePrefsKvStorage.SingletonHolder.getInstance();
    }

    /**
     * Resolves the context twice, once for the preferences and once for the package name. An
     * IllegalStateException leaves the field null, so later calls retry instead of caching the
     * failure.
     */
    private Optional<SharedPreferences> getPreferences(String key, String action) {
        if (null == sharedPreferences) {
            try {
                sharedPreferences = Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(
                    AppConfig.getAppContext().getPackageName(), Context.MODE_PRIVATE));
            } catch (IllegalStateException exp) {
                VaLog.e(TAG, "getPackageSharedPreferences = {}, {}  -> key = {}", exp, action, key);
                return Optional.empty();
            }
        }
        return sharedPreferences;
    }

    /**
     * A missing key reads as "", not null.
     */
    private static String readString(String key, SharedPreferences preferences) {
        return preferences.getString(key, "");
    }

    private static Boolean readBoolean(String key, boolean defaultValue, SharedPreferences preferences) {
        return preferences.getBoolean(key, defaultValue);
    }

    private static Integer readInt(String key, int defaultValue, SharedPreferences preferences) {
        return preferences.getInt(key, defaultValue);
    }

    private static Long readLong(String key, long defaultValue, SharedPreferences preferences) {
        return preferences.getLong(key, defaultValue);
    }

    private static String readStringOrDefault(String key, String defaultValue, SharedPreferences preferences) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each write opens a fresh editor and commits one key; a failed commit is logged by key and
     * returned as false.
     */
    private static Boolean writeString(String key, String value, SharedPreferences preferences) {
        if (preferences.edit().putString(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG, "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    private static Boolean writeInt(String key, int value, SharedPreferences preferences) {
        if (preferences.edit().putInt(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG, "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    private static Boolean writeBoolean(String key, boolean value, SharedPreferences preferences) {
        if (preferences.edit().putBoolean(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG, "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    private static Boolean writeLong(String key, long value, SharedPreferences preferences) {
        if (preferences.edit().putLong(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG, "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // defaultValue covers both a missing key and preferences that could not be opened; a value
        // of another type under the key makes SharedPreferences throw ClassCastException, which
        // reaches the caller.
        Optional<Boolean> value = getPreferences(key, getAction)
            .map(preferences -> readBoolean(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Optional<Integer> value = getPreferences(key, getAction)
            .map(preferences -> readInt(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Optional<Long> value = getPreferences(key, getAction)
            .map(preferences -> readLong(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public String getString(String key) {
        // "" is returned whether the key is missing or the preferences are unavailable.
        Optional<String> value = getPreferences(key, getAction).map(preferences -> readString(key, preferences));
        return value.orElse("");
    }

    @Override
    public boolean set(String key, String value) {
        // false means either that the commit failed or that no preferences could be opened; the
        // caller cannot tell which.
        Optional<Boolean> isSuccess = getPreferences(key, setAction)
            .map(preferences -> writeString(key, value, preferences));
        return isSuccess.orElse(false);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Unlike getString(key), this overload gives the caller's defaultValue both for a missing
        // key and for unavailable preferences.
        Optional<String> value = getPreferences(key, getAction)
            .map(preferences -> readStringOrDefault(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public boolean set(String key, int value) {
        Optional<Boolean> isSuccess = getPreferences(key, setAction).map(
            preferences -> writeInt(key, value, preferences));
        return isSuccess.orElse(false);
    }

    @Override
    public boolean set(String key, boolean value) {
        Optional<Boolean> isSuccess = getPreferences(key, setAction).map(
            preferences -> writeBoolean(key, value, preferences));
        return isSuccess.orElse(false);
    }

    @Override
    public boolean set(String key, long value) {
        Optional<Boolean> isSuccess = getPreferences(key, setAction).map(
            preferences -> writeLong(key, value, preferences));
        return isSuccess.orElse(false);
    }

    /**
     * SingleTon class
     *
     */
    public static class SingletonHolder {
        /**
         * Built once, when SingletonHolder is first initialized by the JVM.
         */
        public static final AppSharePrefsKvStorage INSTANCE = new AppSharePrefsKvStorage();

        /**
         * 返回AppSharePrefsKvStorage实例
         *
         * @return AppSharePrefsKvStorage
         */
        public static AppSharePrefsKvStorage getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
