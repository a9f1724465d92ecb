/*
 * Provides static insert, query, update and delete calls over the database opened by one shared
 * ServiceDbHelper. Insert works as an upsert: it first tries an update with the given where clause
 * and inserts only when no row matched. Every call catches SQLException and IllegalStateException,
 * logs them, and reports failure through its return value instead of throwing.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库的操作助手
 */
public class ServiceProviderHelper {
    /**
     * Built from the application context when the class is first loaded; every method here shares
     * this one helper and its open database.
     */
    public static final ServiceDbHelper dbHelper = new ServiceDbHelper(AppConfig.getAppContext());

    /**
     * 插入
     *
     * @param contentValues 数据类
     * @param tableName 表名
     * @param whereClause 条件
     * @param whereArgs 查询参数
     * @param nullColumnHack 空行的hack，不建议使用
     * @return 是否插入成功
     */

    public static boolean insert(@NonNull ContentValues contentValues, @NonNull String tableName, @NonNull String whereClause,
                                 @Nullable String[] whereArgs, @Nullable String nullColumnHack) {
        // If the where clause matches an existing row, that row is updated and no insert happens;
        // a return of 0, or -2 on error, falls through to the insert.
        if (update(contentValues, tableName, whereClause, whereArgs) > 0) {
            return true;
        }
        long state = -1L;
        // Each call takes the shared database from the helper, which keeps it open for later calls.
        try {
            SQLiteDatabase con = dbHelper.getWritableDatabase();
            state = con.insert(tableName, nullColumnHack, contentValues);
        } catch (SQLException exception) {
            VaLog.e("ServiceProviderHelper", "insert SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceProviderHelper", "insert IllegalStateException");
        }
        // SQLiteDatabase.insert returns -1 on failure, and state also stays -1 if an exception was
        // caught, so both cases give false.
        return state != -1;
    }

    /**
     * 查询
     *
     * @param tableName 表名
     * @param columns 列名
     * @param whereClause 条件
     * @param whereArgs 查询参数
     * @param sortOrder 排序
     * @return 查询结果
     */
    public static List<Map<String, String>> query(@NonNull String tableName, @NonNull String[] columns,
                                                  @Nullable String whereClause, @Nullable String[] whereArgs, @Nullable String sortOrder) {
        List<Map<String, String>> res = new ArrayList<>();
        // The cursor is closed by try-with-resources even when the loop exits early or an
        // exception is caught.
        try (Cursor cursor = dbHelper.getReadableDatabase()
            .query(tableName, columns, whereClause, whereArgs, null, null, sortOrder)) {
            // No rows and no cursor both lead to an empty list, never null.
            if (cursor == null) {
                VaLog.d("ServiceProviderHelper", "cursor is empty");
                return res;
            }
            int columnCount = columns.length;
            while (cursor.moveToNext()) {
                // Each row becomes a map keyed by the requested column names, with values read as
                // strings; the map is sized to the column count.
                Map<String, String> tempItem = new HashMap<>(columnCount);
                for (String name : columns) {
                    tempItem.put(name, cursor.getString(cursor.getColumnIndex(name)));
                }
                res.add(tempItem);
            }
        } catch (SQLException exception) {
            VaLog.e("ServiceProviderHelper", "query SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceProviderHelper", "query IllegalStateException");
        }
        // If an exception occurs partway through the cursor, the rows already read are still
        // returned.
        return res;
    }

    /**
     * 删除
     *
     * @param tableName 表名
     * @param whereClause 条件
     * @param whereArgs 查询参数
     * @return 删除的行数
     */
    public static int delete(@NonNull String tableName, @Nullable String whereClause, @Nullable String[] whereArgs) {
        try {
            SQLiteDatabase con = dbHelper.getWritableDatabase();
            // Returns the number of deleted rows, which is 0 when nothing matches.
            return con.delete(tableName, whereClause, whereArgs);
        } catch (SQLException exception) {
            VaLog.e("ServiceProviderHelper", "remove SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceProviderHelper", "remove IllegalStateException");
        }
        // -2 marks an error so callers can tell it apart from zero rows deleted.
        return -2;
    }

    /**
     * 更新
     *
     * @param cv 数据类
     * @param tableName 表名
     * @param whereClause 条件
     * @param whereArgs 查询参数
     * @return 更新的行数
     */
    public static int update(ContentValues cv, String tableName, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase con = dbHelper.getWritableDatabase();
            // Returns the number of updated rows; insert relies on this being above zero to skip
            // its own insert.
            return con.update(tableName, cv, whereClause, whereArgs);
        } catch (SQLException exception) {
            VaLog.e("ServiceProviderHelper", "update SQLException");
        } catch (IllegalStateException exception) {
            VaLog.e("ServiceProviderHelper", "update IllegalStateException");
        }
        // Error value -2 is never above zero, so insert treats an update error like no match.
        return -2;
    }
}
