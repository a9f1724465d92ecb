/*
 * Singleton whose init and clear start and stop the in-memory settings cache through
 * SettingsMemCache, and which holds the content URI used for shared settings.
 */
package com.huawei.vassistant.phonebase.storage;

import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class StorageManager {
    static final String TAG = "StorageManager";

    public StorageManager() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, but the public constructor
     * still allows other instances.
     */
    public static StorageManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void clear() {
        VaLog.d(TAG, "[Storage] clear by {}", AppConfig.getVersionName());
        SettingsMemCache.unregisterObserver();
    }

    public void init() {
        VaLog.d(TAG, "[Storage] init by {}", AppConfig.getVersionName());
        SettingsMemCache.initCache();
    }

    public static final class Settings implements BaseColumns {
        /**
         * SettingsProviderHelper uses this URI for shared-storage writes, and
         * SettingsSqliteHelper.insert appends row ids to it.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.ziri/service");
    }

    public static class SingletonHolder {
        public static final StorageManager INSTANCE = new StorageManager();

        public static StorageManager getInstance() {
            return INSTANCE;
        }
    }
}
