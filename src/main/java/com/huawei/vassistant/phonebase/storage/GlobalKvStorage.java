/*
 * Reads values from Settings.Global through the application context; the write and delete methods
 * keep the Kv defaults, which return false. A missing string is returned as "", and getBoolean and
 * the two-argument getString build on that.
 */
package com.huawei.vassistant.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * key/value style for global storage
 *
 *
 */
public class GlobalKvStorage implements BasePlatformStorageInterface.Kv {
    private static final String LOG_TAG = "GlobalKvStorage";

    /**
     * The holder class is initialized on first access, so INSTANCE is created the first time
     * getInstance runs.
     */
    public static class SingletonHolder {
        public static final GlobalKvStorage INSTANCE = new GlobalKvStorage();

        public static GlobalKvStorage getInstance() {
            return INSTANCE;
        }
    }

    public static GlobalKvStorage getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        String valueRes = getString(key);
        if (TextUtils.isEmpty(valueRes)) {
            VaLog.i(LOG_TAG, "[Storage] getBoolean {} fail", key);
            return def;
        }
        // Only the exact text "1" reads as true; for example "0", "true" or "2" all give false,
        // and an empty or missing value gives def.
        return String.valueOf(1).equals(valueRes);
    }

    @Override
    public String getString(String key) {
        String valueRes =
                Settings.Global.getString(AppConfig.getAppContext().getContentResolver(), key);
        // A missing key becomes "", so this method never returns null.
        if (valueRes == null) {
            VaLog.i(LOG_TAG, "[Storage] get {} value is empty", key);
            return "";
        }
        return valueRes;
    }

    @Override
    public String getString(String key, String def) {
        String valueRes = getString(key);
        return !TextUtils.isEmpty(valueRes) ? valueRes : def;
    }

    @Override
    public int getInt(String key, int def) {
        // Settings.Global returns def when the key is missing or its text is not a valid number.
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(), key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return Settings.Global.getLong(AppConfig.getAppContext().getContentResolver(), key, def);
    }
}
