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

/**
 * Room DAO implementation of the simultaneous_brief table.
 */
public final class SimultaneousBriefDao_Impl implements SimultaneousBriefDao {
    private static final String[] TABLES = {"simultaneous_brief"};

    private final RoomDatabase database;

    private final EntityInsertionAdapter<SimultaneousBrief> insertionAdapter;

    public SimultaneousBriefDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<SimultaneousBrief>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SimultaneousBrief value) {
                statement.bindLong(1, value.getId());
                String[] texts = {value.getTime(), value.getTitle(), value.getBrief()};
                for (int i = 0; i < texts.length; i++) {
                    if (texts[i] == null) {
                        statement.bindNull(i + 2);
                    } else {
                        statement.bindString(i + 2, texts[i]);
                    }
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `simultaneous_brief` (`id`,`time`,`title`,`brief`) "
                        + "VALUES (nullif(?, 0),?,?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(SimultaneousBrief brief) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(brief);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    private List<SimultaneousBrief> readBriefs(RoomSQLiteQuery roomQuery) {
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int briefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "brief");
            List<SimultaneousBrief> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SimultaneousBrief brief = new SimultaneousBrief();
                brief.setId(cursor.getInt(idIndex));
                brief.setTime(cursor.isNull(timeIndex) ? null : cursor.getString(timeIndex));
                brief.setTitle(cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex));
                brief.setBrief(cursor.isNull(briefIndex) ? null : cursor.getString(briefIndex));
                result.add(brief);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public LiveData<List<SimultaneousBrief>> getAllItems() {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM simultaneous_brief ORDER BY id DESC LIMIT 50", 0);
        return database.getInvalidationTracker().createLiveData(TABLES, false, new Callable<List<SimultaneousBrief>>() {
            @Override
            public List<SimultaneousBrief> call() {
                return readBriefs(roomQuery);
            }

            @Override
            public void finalize() {
                roomQuery.release();
            }
        });
    }

    @Override
    public LiveData<Integer> getItemCount() {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT count(1) FROM simultaneous_brief", 0);
        return database.getInvalidationTracker().createLiveData(TABLES, false, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                roomQuery.release();
            }
        });
    }

    @Override
    public List<SimultaneousBrief> queryOffsetItems(int startId, int offset) {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM simultaneous_brief WHERE id<? ORDER BY id DESC LIMIT ?", 2);
        roomQuery.bindLong(1, startId);
        roomQuery.bindLong(2, offset);
        database.assertNotSuspendingTransaction();
        try {
            return readBriefs(roomQuery);
        } finally {
            roomQuery.release();
        }
    }

    private void deleteWithIds(String sqlPrefix, List<Integer> ids) {
        database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append(sqlPrefix);
        StringUtil.appendPlaceholders(stringBuilder, ids.size());
        stringBuilder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(stringBuilder.toString());
        int index = 1;
        for (Integer value : ids) {
            if (value == null) {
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
    public void deleteItemWithId(List<Integer> ids) {
        deleteWithIds("DELETE FROM simultaneous_brief WHERE id IN (", ids);
    }

    @Override
    public void deleteItemExceptId(List<Integer> ids) {
        deleteWithIds("DELETE FROM simultaneous_brief WHERE id NOT IN (", ids);
    }
}
