/*
 * Implements SimultaneousItemDao directly on a RoomDatabase, with hand-written SQL against
 * simultaneous_detail. Writes go through the insertion adapter or compiled delete statements, each
 * wrapped in its own transaction. Reads take a pooled RoomSQLiteQuery, map each cursor row to a
 * SimultaneousItem, and turn the stored item_list text back into a list. One ListConverter
 * instance serves both directions, so whatever format it writes is the format every read parses.
 */
package com.huawei.vassistant.simultaneous.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SimultaneousItemDao_Impl implements SimultaneousItemDao {
    private final RoomDatabase database;

    /**
     * Shared by the insert binding and all three readers, because item_list is one text column
     * that holds the whole serialized list.
     */
    private final ListConverter converter = new ListConverter();

    private final EntityInsertionAdapter<SimultaneousItem> insertionAdapter;

    public SimultaneousItemDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SimultaneousItem>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SimultaneousItem value) {
                // Bind positions 1 to 3 must match the column order in createQuery: id,
                // foreign_key, item_list.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getForeignKey());
                String converterResult = converter.listToString(value.getItemList());
                // If the converter yields no string, the column is stored as SQL NULL, and the
                // readers then pass null back to stringToList.
                if (converterResult == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, converterResult);
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id; for
                // example a freshly built SimultaneousItem inserts as a new row, while id 5
                // replaces row 5.
                return "INSERT OR REPLACE INTO `simultaneous_detail` (`id`,`foreign_key`,`item_list`) "
                        + "VALUES (nullif(?, 0),?,?)";
            }
        };
    }

    /**
     * Reports an empty list, so this DAO declares no converter classes as required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(SimultaneousItem item) {
        database.assertNotSuspendingTransaction();
        // The transaction commits only if setTransactionSuccessful runs; if insert throws,
        // endTransaction in finally rolls the write back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<SimultaneousItem> getAllItems(int foreignKey) {
        final String sql = "SELECT * FROM simultaneous_detail WHERE foreign_key = ? LIMIT 1";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, 1);
        roomQuery.bindLong(1, foreignKey);

        // The LiveData watches the simultaneous_detail table, and the Callable runs again whenever
        // that table is invalidated, for example after insert or either delete. Observers
        // therefore get fresh data without asking for it.
        return database.getInvalidationTracker().createLiveData(new String[] {"simultaneous_detail"}, false,
                new Callable<SimultaneousItem>() {
            @Override
            public SimultaneousItem call() throws Exception {
                // The query is not released here because it is reused on every re-run of the
                // Callable; release happens in finalize instead.
                Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    int primaryKey = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int foreignKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foreign_key");
                    int itemListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_list");
                    SimultaneousItem result = null;
                    // LIMIT 1 yields at most one row; when no row matches the foreign key, the
                    // LiveData emits null.
                    if(cursor.moveToFirst()) {
                        result = new SimultaneousItem();
                        result.setId(cursor.getInt(primaryKey));
                        result.setForeignKey(cursor.getLong(foreignKeyIndex));
                        String json = null;
                        if (!cursor.isNull(itemListIndex)) {
                            json = cursor.getString(itemListIndex);
                        }
                        result.setItemList(converter.stringToList(json));
                    }
                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the pooled query only once the Callable itself is collected, since until
                // then it may run again.
                roomQuery.release();
            }
        });
    }

    @Override
    public SimultaneousItem getAllItemsImmediately(int foreignKey) {
        final String sql = "SELECT * FROM simultaneous_detail WHERE foreign_key = ? LIMIT 1";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, 1);
        roomQuery.bindLong(1, foreignKey);

        database.assertNotSuspendingTransaction();
        // Runs on the calling thread and returns one result, null when no row matches, with no
        // observation afterwards.
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            int primaryKey = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int foreignKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foreign_key");
            int itemListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_list");
            SimultaneousItem result = null;
            if(cursor.moveToFirst()) {
                result = new SimultaneousItem();
                result.setId(cursor.getInt(primaryKey));
                result.setForeignKey(cursor.getLong(foreignKeyIndex));
                String json = null;
                if (!cursor.isNull(itemListIndex)) {
                    json = cursor.getString(itemListIndex);
                }
                result.setItemList(converter.stringToList(json));
            }
            return result;
        } finally {
            cursor.close();
            // Released after the cursor is closed, so the pooled query is not reused while the
            // cursor is still reading from it.
            roomQuery.release();
        }
    }

    @Override
    public void deleteItemWithId(List<Integer> foreignKeys) {
        database.assertNotSuspendingTransaction();
        // Builds one placeholder per list element, so [3, 5] gives "IN (?,?)". Elements are bound
        // from index 1 in list order, and null elements are bound as NULL.
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM simultaneous_detail WHERE foreign_key IN (");
        StringUtil.appendPlaceholders(stringBuilder, foreignKeys.size());
        stringBuilder.append(")");
        String sql = stringBuilder.toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int index = 1;
        for(Integer value : foreignKeys) {
            if(value == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, value);
            }
            index++;
        }
        // The statement is compiled and bound before the transaction starts and executed inside
        // it, so the delete commits or rolls back as a whole.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteItemExceptId(List<Integer> foreignKeys) {
        database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM simultaneous_detail WHERE foreign_key NOT IN (");
        // Same placeholder building as deleteItemWithId, but the rows kept are those whose
        // foreign_key is listed. Under SQL semantics, a NULL in the list makes NOT IN unknown for
        // unlisted keys, so those rows are not deleted.
        StringUtil.appendPlaceholders(stringBuilder, foreignKeys.size());
        stringBuilder.append(")");
        final String sql = stringBuilder.toString();
        SupportSQLiteStatement statement = database.compileStatement(sql);
        int index = 1;
        for(Integer value : foreignKeys) {
            if(value == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, value);
            }
            index++;
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SimultaneousItem> queryOffsetItems(int foreignKey, int start, int offset) {
        // Keyset paging: returns at most offset rows whose id is greater than start, in ascending
        // id order. With matching ids 4, 7 and 9, start 4 and offset 2 give 7 and 9; the caller
        // passes the last returned id as the next start.
        final String sql = "SELECT * FROM simultaneous_detail WHERE foreign_key =? AND id>? ORDER BY id LIMIT ?";
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sql, 3);
        roomQuery.bindLong(1, foreignKey);
        roomQuery.bindLong(2, start);
        roomQuery.bindLong(3, offset);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            int primaryKey = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int foreignKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foreign_key");
            int itemListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_list");
            // The list is sized from the cursor's row count and filled one row per moveToNext, so
            // no match gives an empty list, not null.
            List<SimultaneousItem> result = new ArrayList<>(cursor.getCount());
            while(cursor.moveToNext()) {
                SimultaneousItem item = new SimultaneousItem();
                item.setId(cursor.getInt(primaryKey));
                item.setForeignKey(cursor.getLong(foreignKeyIndex));
                String json = null;
                if (!cursor.isNull(itemListIndex)) {
                    json = cursor.getString(itemListIndex);
                }
                item.setItemList(converter.stringToList(json));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }

    }
}
