/*
 * Implements OfflineDao by binding OfflineBean fields to SQL statements on the shared
 * RoomDatabase. Writes (insert, remove, clear) each run in their own transaction, begun and ended
 * around the statement. Reads open a cursor through DBUtil and rebuild one OfflineBean per row.
 * The map payload goes through one MapConverter in both directions, so the value column holds JSON
 * text. Every method first asserts it is not inside a suspending transaction.
 */
package com.huawei.vassistant.base.report.tool.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class OfflineDao_Impl implements OfflineDao {
    /**
     * One converter serves every bind and every read; it keeps no state of its own.
     */
    public final MapConverter mapConverter = new MapConverter();

    public final RoomDatabase database;

    public final EntityInsertionAdapter<OfflineBean> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<OfflineBean> deletionAdapter;

    public final SharedSQLiteStatement clearStatement;

    public OfflineDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The insert statement is compiled once and reused. Bind positions in bind must follow the
        // column order in createQuery.
        this.insertionAdapter = new EntityInsertionAdapter<OfflineBean>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // nullif(?, 0) turns an unsaved id of 0 into NULL, so the AUTOINCREMENT key is
                // assigned. A non-zero id replaces the row with that key because of OR REPLACE.
                return "INSERT OR REPLACE INTO `app_offline_report` (`_id`,`event_id`,`value`,`type`,`oper_time`,`is_real_time`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineBean offlineBean) {
                statement.bindLong(1, (long)offlineBean.getId());
                statement.bindLong(2, (long)offlineBean.getEventId());
                // When the converter returns null, the column gets SQL NULL, which the nullable
                // value column accepts.
                String mapToString = OfflineDao_Impl.getMapConverter(OfflineDao_Impl.this).mapToString(offlineBean.getDataMap());
                if (mapToString == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, mapToString);
                }
                statement.bindLong(4, (long)offlineBean.getType());
                statement.bindLong(5, offlineBean.getOperTime());
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                statement.bindLong(6, offlineBean.isRealTime() ? 1 : 0);
            }
        };
        // Deletes match on the primary key only, so a bean must carry the id it was given when it
        // was read back.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<OfflineBean>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `app_offline_report` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineBean offlineBean) {
                statement.bindLong(1, (long)offlineBean.getId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM app_offline_report";
            }
        };
    }

    /**
     * Lets the anonymous insertion adapter reach the enclosing instance's converter.
     */
    public static MapConverter getMapConverter(OfflineDao_Impl offlineDao_Impl) {
        return offlineDao_Impl.mapConverter;
    }

    /**
     * Reports that this DAO needs no converters passed in through the database builder, because it
     * creates MapConverter itself.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDao
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so the
        // next clear can reuse it even after a failure.
        SupportSQLiteStatement acquire = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(acquire);
        }
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDao
    public List<OfflineBean> getAllRecords() {
        // Pooled query with zero bind arguments. It must be released in finally along with the
        // cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM app_offline_report", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "event_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "value");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "oper_time");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "is_real_time");
            // Sized to the row count. An empty table gives an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int i = query.getInt(columnIndexOrThrow2);
                String string = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                Map<String, ?> stringToMap = this.mapConverter.stringToMap(string);
                int i2 = query.getInt(columnIndexOrThrow4);
                long j = query.getLong(columnIndexOrThrow5);
                // The constructor does not take the key, so the bean is built from the other
                // columns and the _id is set afterwards.
                OfflineBean offlineBean = new OfflineBean(i, stringToMap, i2, j, query.getInt(columnIndexOrThrow6) != 0);
                offlineBean.setId(query.getInt(columnIndexOrThrow));
                arrayList.add(offlineBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDao
    public int getTotalCount() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(1) FROM app_offline_report", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // count(1) always yields one row. The 0 fallback only covers a cursor that cannot move
            // to its first row.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDao
    public void insert(OfflineBean offlineBean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Only setTransactionSuccessful commits. If insert throws, endTransaction in finally
            // rolls the insert back.
            this.insertionAdapter.insert(offlineBean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.huawei.vassistant.base.report.tool.db.OfflineDao
    public void remove(List<OfflineBean> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deletes each bean in turn inside one transaction, so a failure partway rolls back
            // the whole list.
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
