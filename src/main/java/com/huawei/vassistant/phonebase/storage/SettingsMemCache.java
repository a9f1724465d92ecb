/*
 * Keeps two in-memory maps of settings values, primary and secondary, each filled from
 * SettingsProviderHelper.loadTable and picked by an isPrimary flag. initCache loads both on a
 * background thread and then registers a content observer on StorageManager.Settings.CONTENT_URI
 * and the URIs below it; after that, any change not flagged as a self change reloads only the
 * primary map. Reads and writes lock the chosen map. initialized records that registration
 * succeeded, and unregisterObserver acts only in that case.
 */
package com.huawei.vassistant.phonebase.storage;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * In-memory cache of the settings values, refreshed when the settings change
 *
 */
class SettingsMemCache {
    /**
     * Cache Map
     */
    public static final ArrayMap<String, String> primaryCache =
            new ArrayMap<>(50);

    /**
     * Chosen when isPrimary is false; the observer reloads only the primary map, so this one
     * changes only through putValue, removeValue, refresh(false) or loadCache(false).
     */
    public static final ArrayMap<String, String> secondaryCache =
            new ArrayMap<>(50);

    /**
     * Built with a null handler, so onChange is not posted to a Looper thread.
     */
    public static SettingsObserver observer = new SettingsObserver(null);

    /**
     * Declared volatile because loadAndRegister sets it on the executor thread while
     * unregisterObserver may read it from another thread.
     */
    public static volatile boolean initialized = false;

    public SettingsMemCache() {
    }

    /**
     * Reload the cache from the settings table
     */
    public static void refresh(boolean isPrimary) {
        loadCache(isPrimary);
    }

    public static void unregisterObserver() {
        if (initialized) {
            try {
                AppConfig.getAppContext()
                    .getContentResolver()
                    .unregisterContentObserver(observer);
            } catch (IllegalArgumentException e) {
                VaLog.e("SettingsMemCache", "destroy Exception");
            }
        }
    }

    public static ArrayMap<String, String> selectCache(boolean isPrimary) {
        return isPrimary ? primaryCache : secondaryCache;
    }

    public static String getValue(String key, boolean isPrimary) {
        ArrayMap<String, String> cache = selectCache(isPrimary);
        synchronized (cache) {
            // A missing key reads as "", so a cached empty string and an absent key look the same
            // to callers.
            return cache.containsKey(key) ? cache.get(key) : "";
        }
    }

    public static void putValue(String key, String value, boolean isPrimary) {
        ArrayMap<String, String> cache = selectCache(isPrimary);
        synchronized (cache) {
            cache.put(key, value);
        }
    }

    public static void removeValue(String key, boolean isPrimary) {
        ArrayMap<String, String> cache = selectCache(isPrimary);
        synchronized (cache) {
            cache.remove(key);
        }
    }

    public static void initCache() {
        String versionName = AppConfig.getVersionName();
        VaLog.v("SettingsMemCache", "[Storage] init cache begin with {}", versionName);
        // Loading and registration happen only when getVersionName() equals one of these two
        // strings; otherwise both maps stay empty and initialized stays false.
        if (TextUtils.equals("com.huawei.vassistant", versionName)
                || TextUtils.equals("com.huawei.vassistant:wakeup", versionName)) {
            // Runs off the calling thread, so initCache can return before either map is filled.
            AppExecutors.multiPool
                .execute(() -> loadAndRegister(), "SettingsMemCache-init");
        }
        VaLog.v("SettingsMemCache", "[Storage] init cache end with {}", versionName);
    }

    public static void loadAndRegister() {
        loadCache(true);
        loadCache(false);
        try {
            AppConfig.getAppContext()
                .getContentResolver()
                .registerContentObserver(StorageManager.Settings.CONTENT_URI, true, observer);
            // Reached only when registration did not throw, so unregisterObserver only tries to
            // remove an observer that was registered.
            initialized = true;
        } catch (SecurityException | IllegalArgumentException e) {
            VaLog.e("SettingsMemCache", "init Exception");
        }
    }

    public static void loadCache(boolean isPrimary) {
        ArrayMap<String, String> map = SettingsProviderHelper.loadTable(isPrimary);
        ArrayMap<String, String> cache = selectCache(isPrimary);
        synchronized (cache) {
            // putAll merges rather than replaces: a key missing from the newly loaded table keeps
            // its old value in the map until removeValue is called.
            cache.putAll(map);
        }
    }

    /**
     * Settings observer that reloads the primary cache on external changes
     */
    public static class SettingsObserver extends ContentObserver {
        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Forwards to the two-argument form so both callbacks share one code path.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            VaLog.d(
                "SettingsMemCache",
                "[Storage] onChange start isSelfChange={}",
                selfChange);
            // Self changes are skipped; any other change reloads the whole primary table, whatever
            // URI changed.
            if (!selfChange) {
                refresh(true);
            }
        }
    }
}
