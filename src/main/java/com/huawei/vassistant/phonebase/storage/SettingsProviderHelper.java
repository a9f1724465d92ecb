/*
 * Reads and writes name/value string settings in either a shared store or a private key-value
 * table, going through SettingsSqliteHelper for all local database work. Shared writes go through
 * a ContentResolver insert on StorageManager.Settings.CONTENT_URI, while private writes and
 * removals go straight to the local database. Reads of both kinds query the local tables "service"
 * or "private_kv". Most failures are logged and turned into false, an empty string or a partly
 * filled map instead of being thrown.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;

public final class SettingsProviderHelper {
    /**
     * Only private entries can be removed here. True is returned as soon as the delete call
     * returns, whether or not a row matched, because SettingsSqliteHelper.delete reports its own
     * database errors as 0 rather than throwing.
     */
    public static boolean removeString(boolean isShareStorage, String name) {
        // only entries of the private storage can be removed
        if (isShareStorage) {
            return false;
        }
        try {
            VaLog.debug("SettingsProviderHelper", "[Storage] removeString isShareStorage={} name={}", Boolean.valueOf(isShareStorage), name);
            SettingsSqliteHelper.delete(name);
            return true;
        } catch (Exception e) {
            VaLog.error("SettingsProviderHelper", "[Storage] removeString Exception");
            return false;
        }
    }

    /**
     * A null resolver gives false even for private storage, where the resolver is never used.
     */
    public static boolean putString(boolean isShareStorage, ContentResolver contentResolver, String name, String value) {
        if (contentResolver == null) {
            return false;
        }
        try {
            VaLog.debug("SettingsProviderHelper", "[Storage] putString isShareStorage={} name={}", Boolean.valueOf(isShareStorage), name);
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("value", value);
            if (isShareStorage) {
                // True is returned whatever the provider insert returns, including a null Uri.
                contentResolver.insert(StorageManager.Settings.CONTENT_URI, contentValues);
                return true;
            }
            // The Uri returned by the helper is ignored, so a rejected or failed private insert
            // still reports true.
            SettingsSqliteHelper.insert(contentValues);
            return true;
        } catch (Exception e) {
            VaLog.error("SettingsProviderHelper", "[Storage] putString Exception");
            return false;
        }
    }

    /**
     * Builds a map of every row in the chosen table. If two rows share a name, the one read last
     * wins. The initial capacity of 50 only presizes the map. Only SQLiteException is caught here,
     * so other runtime errors reach the caller.
     */
    public static ArrayMap<String, String> loadTable(boolean isShareStorage) {
        VaLog.d("SettingsProviderHelper", "[Storage] load table begin isShareStorage={}", Boolean.valueOf(isShareStorage));
        ArrayMap<String, String> arrayMap = new ArrayMap<>(50);
        String[] columns = {"name", "value"};
        try {
            // The shared flag selects the "service" table; otherwise "private_kv" is read.
            Cursor cursor = isShareStorage ? SettingsSqliteHelper.query("service", columns, null, null) : SettingsSqliteHelper.query("private_kv", columns, null, null);
            try {
                if (cursor == null) {
                    VaLog.i("SettingsProviderHelper", "[Storage] Can't get values");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return arrayMap;
                }
                while (cursor.moveToNext()) {
                    arrayMap.put(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("value")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
        } catch (SQLiteException e) {
            VaLog.error("SettingsProviderHelper", "[Storage] loadServiceDb Exception");
        }
        VaLog.debug("SettingsProviderHelper", "[Storage] load table end with {}", Integer.valueOf(arrayMap.size()));
        return arrayMap;
    }

    /**
     * Returns "" for a null resolver, a null cursor or no matching row. The resolver is only
     * null-checked, and the lookup itself runs on the local database.
     */
    public static String getString(boolean isShareStorage, ContentResolver contentResolver, String name) {
        String value = "";
        if (contentResolver == null) {
            return "";
        }
        try {
            Cursor cursor = isShareStorage ? SettingsSqliteHelper.query("service", new String[]{"value"}, "name = ?", new String[]{name}) : SettingsSqliteHelper.query("private_kv", new String[]{"value"}, "name = ?", new String[]{name});
            try {
                VaLog.debug("SettingsProviderHelper", "[Storage] getString isShareStorage={} name={}", Boolean.valueOf(isShareStorage), name);
                if (cursor == null) {
                    VaLog.i("SettingsProviderHelper", "[Storage] Can't get key {}", name);
                    if (cursor != null) {
                        cursor.close();
                    }
                    return "";
                }
                // Only the first matching row is used; any further rows with the same name are
                // ignored.
                if (cursor.moveToNext()) {
                    value = cursor.getString(0);
                }
                cursor.close();
                return value;
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                throw e;
            }
        } catch (Exception e) {
            VaLog.error("SettingsProviderHelper", "[Storage] getString Exception");
            return value;
        }
    }
}
