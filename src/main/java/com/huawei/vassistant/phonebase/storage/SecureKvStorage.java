/*
 * Reads and writes Settings.Secure through the application context. Booleans are stored as the
 * text "1" or "0" and read back as true only for "1". Each set returns the result reported by the
 * Settings.Secure put call, and delete keeps the Kv default, which returns false.
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * The key value storage for the SECURE field
 *
 *
 */
public class SecureKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String LOG_TAG = "SecureKvStorage";

    public static class SingletonHolder {
        public static final SecureKvStorage INSTANCE = new SecureKvStorage();

        public static SecureKvStorage getInstance() {
            return INSTANCE;
        }
    }

    public static SecureKvStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        String valueRes = getString(key);
        if (TextUtils.isEmpty(valueRes)) {
            VaLog.i(LOG_TAG, "[Storage] getBoolean {} fail", key);
            return def;
        }

        // Pairs with set(String, boolean): a stored "1" reads true, "0" reads false, and an empty
        // or missing value returns def.
        return String.valueOf(1).equals(valueRes);
    }

    @Override
    public String getString(String key) {
        String valueRes =
                Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(), key);
        // A missing key becomes "", so callers never receive null from this method.
        if (valueRes == null) {
            VaLog.i(LOG_TAG, "[Storage] get {} value is empty ", key);
            return "";
        }
        return valueRes;
    }

    @Override
    public String getString(String key, String def) {
        // An empty stored value counts as absent, so "" returns def just like a missing key does.
        String valueRes = getString(key);
        return !TextUtils.isEmpty(valueRes) ? valueRes : def;
    }

    @Override
    public int getInt(String key, int def) {
        return Settings.Secure.getInt(AppConfig.getAppContext().getContentResolver(), key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return Settings.Secure.getLong(AppConfig.getAppContext().getContentResolver(), key, def);
    }

    @Override
    public boolean set(String key, String value) {
        return Settings.Secure.putString(
            AppConfig.getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean set(String key, int value) {
        return Settings.Secure.putInt(AppConfig.getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean set(String key, boolean value) {
        // Goes through putString with "1" or "0" (for example, true stores "1") so the stored text
        // matches what getBoolean compares against.
        return set(key, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String key, long value) {
        return Settings.Secure.putLong(AppConfig.getAppContext().getContentResolver(), key, value);
    }
}
