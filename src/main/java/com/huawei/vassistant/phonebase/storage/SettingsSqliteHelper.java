/*
 * Static wrappers around one shared DbHelper that delete, insert and query the local settings
 * database. Each wrapper turns SQLException and IllegalStateException into 0 or null with a log
 * line. The helper is built when the class loads from AppConfig.getAppContext(), so that context
 * must be available before the first call.
 */
package com.huawei.vassistant.phonebase.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

class SettingsSqliteHelper {
    public static DbHelper dbHelper = new DbHelper(AppConfig.getAppContext());

    public SettingsSqliteHelper() {
    }

    /**
     * A null or empty name deletes nothing and gives 0. Otherwise the result is the number of rows
     * removed from private_kv.
     */
    public static int delete(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return dbHelper.getWritableDatabase().delete("private_kv", "name = ?", new String[]{name});
        } catch (SQLException e) {
            VaLog.error("SettingsSqliteHelper", "[Storage] got exception when delete");
            return 0;
        } catch (IllegalStateException e) {
            VaLog.error("SettingsSqliteHelper", "delete IllegalStateException");
            return 0;
        }
    }

    public static Uri insert(ContentValues contentValues) {
        // Works on a copy, so the defaults added below never change the caller's ContentValues.
        ContentValues values = contentValues != null ? new ContentValues(contentValues) : new ContentValues();
        if (!values.containsKey("name")) {
            // A missing name falls back to the system "untitled" string.
            values.put("name", Resources.getSystem().getString(android.R.string.untitled));
        }
        if (!values.containsKey("value")) {
            values.put("value", "");
        }
        // Rows rejected by BaseDbHelper.checkSqliteRowValue are not written, and null is returned.
        if (!BaseDbHelper.checkSqliteRowValue(values)) {
            return null;
        }
        try {
            long insert = dbHelper.getWritableDatabase().insert("private_kv", "value", values);
            if (insert > 0) {
                return ContentUris.withAppendedId(StorageManager.Settings.CONTENT_URI, insert);
            }
            return null;
        } catch (SQLException e) {
            VaLog.error("SettingsSqliteHelper", "[Storage] got exception when insert");
            return null;
        } catch (IllegalStateException e) {
            VaLog.error("SettingsSqliteHelper", "insert IllegalStateException");
            return null;
        }
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        try {
            // The empty orderBy leaves rows unordered. The caller owns the returned cursor and
            // must close it.
            return dbHelper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, "");
        } catch (SQLException e) {
            VaLog.error("SettingsSqliteHelper", "[Storage] got exception when querying");
            return null;
        } catch (IllegalStateException e) {
            VaLog.error("SettingsSqliteHelper", "query IllegalStateException");
            return null;
        }
    }
}
