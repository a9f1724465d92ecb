/*
 * Key-value store kept in a settings database through SettingsProviderHelper, with
 * SettingsMemCache in front of it. The shared flag picks which of two stores a call uses, and
 * getShareInstance and getPrivateInstance hand out one instance for each. Everything is stored as
 * a string: ints and longs in decimal, booleans as "1" or "0". Normal reads try the memory cache
 * first and fall back to the provider, while the Directly variants always read the provider.
 * Writes and deletes go to the provider first and update the cache only if that succeeds.
 */
package com.huawei.vassistant.phonebase.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Setting DB持久化
 *
 */
public class AppShareKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String TAG = "AppShareKvStorage";

    /**
     * This flag is passed to every SettingsProviderHelper and SettingsMemCache call to choose the
     * shared store (true) or the private one (false).
     */
    public boolean shared;

    public AppShareKvStorage(boolean shared) {
        this.shared = shared;
    }

    /**
     * 获取单例
     *
     * @return 私有AppShareKvStorage
     */
    public static AppShareKvStorage getPrivateInstance() {
        return AppShareKvStorage.SingletonPrivateHolder.getInstance();
    }

    /**
     * 获取单例
     *
     * @return 共享AppShareKvStorage
     */
    public static AppShareKvStorage getShareInstance() {
        return AppShareKvStorage.SingletonShareHolder.getInstance();
    }

    @Override
    public boolean delete(String key) {
        // The cache entry is removed only after the provider delete succeeds; if the delete fails,
        // the cached value is kept.
        if (SettingsProviderHelper.removeString(shared, key)) {
            SettingsMemCache.removeValue(key, shared);
            return true;
        } else {
            VaLog.i(TAG, "[Storage] delete key={} fail when write db", key);
            return false;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String rawValue = getString(key);
        if (TextUtils.isEmpty(rawValue)) {
            VaLog.i(TAG, "[Storage] getBoolean {} fail with empty value", key);
            return defaultValue;
        }
        // Only "1" is true: "0" and any other non-empty text, such as "true", read as false. Only
        // an empty or missing value gives defaultValue.
        return String.valueOf(1).equals(rawValue);
    }

    @Override
    public boolean getBooleanAndSet(String key, boolean defaultValue) {
        // Same mapping as getBoolean, but an empty value is also written back as "1" or "0" so
        // later reads find it; the result of that write is ignored.
        String rawValue = getString(key);
        if (TextUtils.isEmpty(rawValue)) {
            VaLog.i(TAG, "[Storage] getBoolean {} fail and set value", key);
            set(key, Integer.toString(defaultValue ? 1 : 0));
            return defaultValue;
        }
        return String.valueOf(1).equals(rawValue);
    }

    @Override
    public boolean getBooleanDirectly(String key, boolean defaultValue) {
        VaLog.d(TAG, "[Storage] Try to getBooleanDirectly {}", key);
        // Reads the provider directly and bypasses SettingsMemCache, so the result does not depend
        // on what the cache holds.
        String value = SettingsProviderHelper
                .getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(value)) {
            VaLog.i(TAG, "[Storage] getBooleanDirectly {} fail with empty value", key);
            return defaultValue;
        }
        return String.valueOf(1).equals(value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // NumberUtil parses the string from the cache or the provider, with defaultValue passed as
        // its fallback.
        return NumberUtil.parseIntWithTag(getString(key), defaultValue, TAG);
    }

    @Override
    public int getIntDirectly(@NonNull String key, int defaultValue) {
        VaLog.d(TAG, "[Storage] Try to getIntDirectly {}", key);
        String value = SettingsProviderHelper
                .getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(value)) {
            VaLog.i(TAG, "[Storage] getIntDirectly fail with empty value");
            return defaultValue;
        }
        return NumberUtil.parseIntWithTag(value, defaultValue, TAG);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return NumberUtil.parseLongWithTag(getString(key), defaultValue, TAG);
    }

    @Override
    public String getString(String key) {
        // An empty cached value counts as a miss, so the provider is queried. The provider result
        // is returned as is and is not put into the cache.
        String value = SettingsMemCache.getValue(key, shared);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        VaLog.i(TAG, "[Storage] Try to get {} without cache", key);
        return SettingsProviderHelper
            .getString(shared, AppConfig.getAppContext().getContentResolver(), key);
    }

    @Override
    public String getStringDirectly(String key, String defaultValue) {
        VaLog.d(TAG, "[Storage] Try to getStringDirectly {}", key);
        String value = SettingsProviderHelper
                .getString(shared, AppConfig.getAppContext().getContentResolver(), key);
        if (TextUtils.isEmpty(value)) {
            VaLog.i(TAG, "[Storage] getStringDirectly {} fail with empty value", key);
            return defaultValue;
        }
        return value;
    }

    @Override
    public boolean set(String key, String value) {
        // The cache is updated only after the provider write succeeds, so this method never caches
        // a value the provider rejected.
        if (SettingsProviderHelper
            .putString(shared, AppConfig.getAppContext().getContentResolver(), key, value)) {
            SettingsMemCache.putValue(key, value, shared);
            return true;
        } else {
            VaLog.i(TAG,
                "[Storage] set key={} fail when write db", key);
            return false;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = getString(key);
        // Empty and missing values both give defaultValue.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    @Override
    public boolean set(String key, int value) {
        return set(key, Integer.toString(value));
    }

    @Override
    public boolean set(String key, boolean value) {
        // Booleans are stored as "1" or "0", the form that getBoolean checks for.
        return set(key, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String key, long value) {
        return set(key, Long.toString(value));
    }

    public static class SingletonShareHolder {
        /**
         * This is the shared-store instance; the private one lives in SingletonPrivateHolder. Each
         * is created on first use of its holder class.
         */
        public static final AppShareKvStorage INSTANCE = new AppShareKvStorage(true);

        /**
         * 返回AppShareKvStorage实例
         *
         * @return 共享AppShareKvStorage
         */
        public static AppShareKvStorage getInstance() {
            return SingletonShareHolder.INSTANCE;
        }
    }

    public static class SingletonPrivateHolder {
        public static final AppShareKvStorage INSTANCE = new AppShareKvStorage(false);

        /**
         * 返回AppShareKvStorage实例
         *
         * @return 私有AppShareKvStorage
         */
        public static AppShareKvStorage getInstance() {
            return SingletonPrivateHolder.INSTANCE;
        }
    }
}
