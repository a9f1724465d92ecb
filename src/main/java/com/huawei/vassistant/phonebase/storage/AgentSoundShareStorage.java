/*
 * Key-value store backed by a private SharedPreferences file named AgentSoundShareStorage, reached
 * through one shared instance. Every getter and setter first asks getPreferences for the
 * preferences object, which is opened on first use and then reused; the static read and write
 * helpers do the actual access. When the preferences cannot be obtained, getters fall back to
 * their default ("" for getString(key)) and setters report false. Writes use commit, so each set
 * blocks until the change is written and returns its result.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 基于SharedPreferences的KV持久化
 *
 */
public class AgentSoundShareStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "AgentSoundShareStorage";

    /**
     * These labels are passed to getPreferences only so that a failure log shows whether a read or
     * a write triggered it.
     */
    public final String setAction = "set";
    public final String getAction = "get";

    /**
     * This field has three states: null means not yet opened, an empty Optional means
     * getSharedPreferences returned null, and a present value is the open preferences. Only null
     * triggers a new attempt.
     */
    public Optional<SharedPreferences> sharedPreferences;

    /**
     * Get SingleTon Instance
     *
     * @return AgentSoundShareStorage
     */
    public static AgentSoundShareStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Opens the preferences on the first call and caches the result in sharedPreferences. If
     * getting the context or the preferences throws IllegalStateException, the field stays null
     * and an empty Optional is returned, so the next call tries again.
     */
    public final Optional<SharedPreferences> getPreferences(String key, String action) {
        if (null == sharedPreferences) {
            try {
                sharedPreferences = Optional.ofNullable(
                    AppConfig.getAppContext().getSharedPreferences("AgentSoundShareStorage", Context.MODE_PRIVATE));
            } catch (IllegalStateException exp) {
                VaLog.e(TAG, "getPackageSharedPreferences = {}, {}  -> key = {}", exp, action, key);
                return Optional.empty();
            }
        }
        return sharedPreferences;
    }

    /**
     * A missing key reads as "" rather than null.
     */
    public static String readString(String key, SharedPreferences preferences) {
        return preferences.getString(key, "");
    }

    public static Boolean readBoolean(String key, boolean defaultValue, SharedPreferences preferences) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static Integer readInt(String key, int defaultValue, SharedPreferences preferences) {
        return preferences.getInt(key, defaultValue);
    }

    public static Long readLong(String key, long defaultValue, SharedPreferences preferences) {
        return preferences.getLong(key, defaultValue);
    }

    public static String readStringOrDefault(String key, String defaultValue, SharedPreferences preferences) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; a false result is
     * logged with the key and passed back.
     */
    public static Boolean writeString(String key, String value, SharedPreferences preferences) {
        if (preferences.edit().putString(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG,
                "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    public static Boolean writeInt(String key, int value, SharedPreferences preferences) {
        if (preferences.edit().putInt(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG,
                "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    public static Boolean writeBoolean(String key, boolean value, SharedPreferences preferences) {
        if (preferences.edit().putBoolean(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG,
                "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    public static Boolean writeLong(String key, long value, SharedPreferences preferences) {
        if (preferences.edit().putLong(key, value).commit()) {
            return true;
        } else {
            VaLog.i(TAG,
                "[Storage] set key={} fail when write SharedPreferences", key);
            return false;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // A missing key and preferences that cannot be opened both give defaultValue; a value of
        // another type under the key makes SharedPreferences throw ClassCastException, which is
        // not caught here.
        Optional<Boolean> value = getPreferences(key, getAction).map(
            preferences -> readBoolean(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Optional<Integer> value = getPreferences(key, getAction).map(
            preferences -> readInt(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Optional<Long> value = getPreferences(key, getAction).map(
            preferences -> readLong(key, defaultValue, preferences));
        return value.orElse(defaultValue);
    }

    @Override
    public String getString(String key) {
        Optional<String> value = getPreferences(key, getAction).map(preferences -> readString(key, preferences));
        // Unlike getString(key, defaultValue), this overload uses "" both for a missing key and
        // for unavailable preferences.
        return value.orElse("");
    }

    @Override
    public boolean set(String key, String value) {
        Optional<Boolean> isSuccess = getPreferences(key, setAction).map(
            preferences -> writeString(key, value, preferences));
        // false covers both a failed commit and preferences that could not be opened.
        return isSuccess.orElse(false);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Optional<String> value = getPreferences(key, getAction).map(
            preferences -> readStringOrDefault(key, defaultValue, preferences));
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
         * Created once, when SingletonHolder is first initialized by the class loader.
         */
        public static final AgentSoundShareStorage INSTANCE = new AgentSoundShareStorage();

        /**
         * 返回通过holder实例化的AgentSoundShareStorage
         *
         * @return AgentSoundShareStorage
         */
        public static AgentSoundShareStorage getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}
