/*
 * Read-only Kv implementation backed by Settings.System through the application context's
 * ContentResolver. Absent or empty keys yield the given default or an empty string.
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class SystemKvStorage implements BasePlatformStorageInterface.Kv {
    public SystemKvStorage() {
    }

    public static class SingletonHolder {
        public static final SystemKvStorage INSTANCE = new SystemKvStorage();

        public static SystemKvStorage getInstance() {
            return INSTANCE;
        }
    }

    public static SystemKvStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * True only when the stored string is exactly "1", so "true" or "2" read as false. A missing
     * or empty value returns defaultValue.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            VaLog.i("SystemKvStorage", "[Storage] getBoolean {} fail", key);
            return defaultValue;
        }
        return String.valueOf(1).equals(value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Settings.System.getInt returns defaultValue when the key is absent or its value is not a
        // number.
        return Settings.System.getInt(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return Settings.System.getLong(AppConfig.getAppContext().getContentResolver(), key, defaultValue);
    }

    @Override
    public String getString(String key) {
        // A null result means the key is absent, and it is normalised to "" so callers never see
        // null.
        String value = Settings.System.getString(AppConfig.getAppContext().getContentResolver(), key);
        if (value == null) {
            VaLog.i("SystemKvStorage", "[Storage] get {} value is empty", key);
            return "";
        }
        return value;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = getString(key);
        // An empty stored value is treated the same as a missing one.
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }
}
