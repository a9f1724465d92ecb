package com.huawei.vassistant.phonebase.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * Access helper for the tables of the business database
 *
 */
public class BusinessProviderHelper {
    public static final String logTag = "BusinessProviderHelper";

    /**
     * Created once, when the class loads, from the application context. The null checks below only
     * matter if this public field is reassigned.
     */
    public static BusinessDbHelper dbHelper = new BusinessDbHelper(AppConfig.getAppContext());

    /**
     * Update the row whose key column matches value, or insert a new row if none was updated.
     *
     * @param contentValues values for inserting
     * @param tableName     table name
     * @param key           column name used to match an existing row
     * @param value         value of the key column
     * @param nullColumn    column name which may be null
     * @return operation result
     */
    public static boolean insertData(@NonNull ContentValues contentValues, @NonNull String tableName,
                                     @NonNull String key, @Nullable String value, @NonNull String nullColumn) {
        if (dbHelper == null) {
            VaLog.e(logTag, "insert null dbHelper");
            return false;
        }
        VaLog.d(logTag, "insertData start");
        // Update first, and insert a new row only when no row matched the key column.
        int result = BusinessProviderHelper.updateData(
            contentValues, tableName, value == null ? key + " IS NULL" : key + "=?",
            value == null ? null : new String[] {value});
        // Also true when several rows matched and were all updated.
        if (result > 0) {
            return true;
        }
        try {
            SQLiteDatabase writerDb = dbHelper.getWritableDatabase();
            long rowId = writerDb.insert(tableName, nullColumn, contentValues);
            // rowId is only logged; the returned result does not depend on it.
            VaLog.v(logTag, "insertData rowId={}", rowId);
        } catch (SQLException e) {
            VaLog.e(logTag, "insertData exception");
            return false;
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "insertData IllegalStateException");
            return false;
        }
        return true;
    }

    /**
     * query data from table
     *
     * @param tableName     table name
     * @param projection    query Projection
     * @param selection     query Selection
     * @param selectionArgs query selectionArgs
     * @param sortOrder     query sort order
     * @return query result with optional
     */
    public static Optional<Bundle> queryData(@NonNull String tableName, @NonNull String[] projection,
                                             @Nullable String selection, @Nullable String[] selectionArgs,
                                             @Nullable String sortOrder) {
        Optional<Bundle> bundle = Optional.empty();
        try (Cursor cursor = dbHelper.getReadableDatabase()
                 .query(tableName, projection, selection, selectionArgs, null, null, sortOrder)) {
            if (cursor == null) {
                VaLog.d(logTag, "null queryData");
                return bundle;
            }
            // Only the first row is read because the loop breaks after it. With several matches,
            // sortOrder decides which row is returned. Every projected column is copied as a
            // string.
            while (cursor.moveToNext()) {
                Bundle resultBundle = new Bundle();
                for (String s : projection) {
                    resultBundle.putString(s, cursor.getString(cursor.getColumnIndex(s)));
                }
                bundle = Optional.of(resultBundle);
                break;
            }
            return bundle;
        } catch (SQLException e) {
            VaLog.e(logTag, "query exception");
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "queryData IllegalStateException");
        }
        return bundle;
    }

    /**
     * query data total count from table
     *
     * @param tableName table name
     * @return query result total account
     */
    public static int queryTotalCount(@NonNull String tableName) {
        int count = 0;
        try (Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from " + tableName, null)) {
            if (cursor != null) {
                count = cursor.getCount();
            }
            VaLog.d(logTag, "cursor count={}", count);
        } catch (SQLException e) {
            VaLog.e(logTag, "queryTotalCount exception");
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "queryTotalData IllegalStateException");
        }
        return count;
    }

    /**
     * remove data from table
     *
     * @param tableName     table name
     * @param selection     delete from table selection
     * @param selectionArgs delete form table selectionArgs
     */
    public static void removeData(@NonNull String tableName, @Nullable String selection,
                                  @Nullable String[] selectionArgs) {
        if (dbHelper == null) {
            VaLog.e(logTag, "removeData null dbHelper");
            return;
        }
        try {
            SQLiteDatabase writerDb = dbHelper.getWritableDatabase();
            // A null selection deletes every row of the table.
            int result = writerDb.delete(tableName, selection, selectionArgs);
            VaLog.d(logTag, "dbHelper result={}", result);
        } catch (SQLException e) {
            VaLog.e(logTag, "dbHelper exception");
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "removeData IllegalStateException");
        }
    }

    /**
     * update table
     *
     * @param values        updating table values
     * @param tableName     table name
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return operation result
     */
    public static int updateData(ContentValues values, String tableName, String selection,
                                 String[] selectionArgs) {
        if (dbHelper == null) {
            VaLog.e(logTag, "updateData null dbHelper");
            return 0;
        }
        try {
            SQLiteDatabase writerDb = dbHelper.getWritableDatabase();
            // Returns the number of rows changed. 0 also stands for a missing dbHelper or a caught
            // exception, and insertData treats 0 as "no match" and inserts.
            int result = writerDb.update(tableName, values, selection, selectionArgs);
            VaLog.v(logTag, "updateData result={}", result);
            return result;
        } catch (SQLException e) {
            VaLog.e(logTag, "updateData exception");
        } catch (IllegalStateException e) {
            VaLog.e(logTag, "updateData IllegalStateException");
        }
        return 0;
    }
}
