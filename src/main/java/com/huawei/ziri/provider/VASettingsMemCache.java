/*
 * Keeps an in-memory map of the service table's name/value rows so VASettings.Settings.getString
 * can answer without a provider query. init, run only in the wakeup or main process, loads every
 * row on a pool thread and then registers an observer on the table's uri. Each change not flagged
 * as selfChange reloads rows from the changed uri into the map. Settings.putString writes entries
 * directly after each insert, and destroy unregisters the observer in the same processes where
 * init registered it.
 */
package com.huawei.ziri.provider;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.ArrayMap;

import com.huawei.vassistant.VAApp;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;

public class VASettingsMemCache {

    private static final String TAG = "VASettingsMemCache";
    /**
     * One shared observer instance, so destroy can unregister exactly the object that init
     * registered. It is built with no Handler.
     */
    private static SettingsObserver mObserver = new SettingsObserver(null);
    private static final int ARRAYAMP_SIZE = 50;
    /**
     * 50 is only the starting capacity; the ArrayMap grows when more keys are stored.
     */
    private static ArrayMap<String, String> mArrayMap =
            new ArrayMap<String,String>(ARRAYAMP_SIZE);
    // Use a special lock
    private static Object sLock = new Object();

    public static class SettingsObserver extends ContentObserver {

        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            VALog.d(TAG, "onChange ".concat(String.valueOf(selfChange)));
            // Changes flagged as selfChange are skipped; any other change reloads rows from the
            // notified uri, or the whole table when uri is null.
            if (!selfChange) {
                loadServiceDb(uri);
            }
        }
    }

    // Only loads and observes in the wakeup or main process
    public static void init() {
        // In any other process the map stays empty, so every getString there misses the cache and
        // queries the provider.
        if (VAApp.isWakeupOrMainProcess()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The full load runs before the observer is registered and off the calling
                    // thread, so the map fills in the background after init returns.
                    loadServiceDb(null);
                    ContentResolver resolver = VAssistantConfig.getAppContext().getContentResolver();
                    // notifyForDescendants is true, so changes reported on child uris of
                    // CONTENT_URI also reach the observer.
                    resolver.registerContentObserver(VASettings.Settings.CONTENT_URI, true, mObserver);
                }
            });
        }
    }

    public static synchronized String getString(String key) {
        String value = null;
        synchronized (sLock) {
            value = mArrayMap.get(key);
        }
        return value;
    }

    public static synchronized void putString(String key, String value) {
        synchronized (sLock) {
            mArrayMap.put(key, value);
        }
    }

    public static void destroy() {
        if (VAApp.isWakeupOrMainProcess()) {
            ContentResolver resolver = VAssistantConfig.getAppContext().getContentResolver();
            resolver.unregisterContentObserver(mObserver);
        }
    }

    /**
     * Merges the rows from the query into the map. Keys missing from the result are kept, so a
     * reload never removes entries, and a null cursor leaves the map unchanged.
     */
    private static void loadServiceDb(Uri uri) {
        VALog.d(TAG, "loadServiceDb begin");

        Uri queryUrl = uri;
        if (uri == null) {
            queryUrl = VASettings.Settings.CONTENT_URI;
        }

        Cursor cur = null;
        try {
            String[] columns = new String[] {
                    VASettings.Settings.NAME, VASettings.Settings.VALUE
            };
            cur = VAssistantConfig.getAppContext().getContentResolver()
                    .query(queryUrl, columns, null, null, null);
            if (null == cur) {
                VALog.sd(TAG, "Can't get values from " + queryUrl);
                return;
            } else {
                // Each row is put under its own short hold of sLock, so readers can take the lock
                // between rows of a long reload.
                while (cur.moveToNext()) {
                    String key = cur.getString(cur.getColumnIndex(VASettings.Settings.NAME));
                    String value = cur.getString(cur.getColumnIndex(VASettings.Settings.VALUE));
                    synchronized (sLock) {
                        mArrayMap.put(key, value);
                    }
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        VALog.d(TAG, "loadServiceDb end");
    }
}
