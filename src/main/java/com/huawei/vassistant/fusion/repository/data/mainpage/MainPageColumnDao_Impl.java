/*
 * Persists and observes MainPageColumnInfo rows in the mainpage_column table through Room. An
 * insertion adapter built in the constructor binds fourteen entity values onto an
 * insert-or-replace statement, and updateData writes a whole list through it in one transaction.
 * Two read methods return Flows: one emits every row, the other emits the row matching a given id
 * or null. Both rebuild entities with the same column-to-argument mapping, and Room re-runs them
 * when mainpage_column changes, so updateData writes reach collectors. The additions map is turned
 * into text by the shared converter when written and parsed back when read, using the localType
 * column.
 */
package com.huawei.vassistant.fusion.repository.data.mainpage;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class MainPageColumnDao_Impl implements MainPageColumnDao {
    /**
     * Used both in bind and in the read callables, so the additions map always travels through
     * this one instance.
     */
    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();
    /**
     * Used for both flows, the write transaction and the invalidation tracking that re-runs the
     * flows.
     */
    private final RoomDatabase __db;
    /**
     * Created once in the constructor and reused by every updateData call.
     */
    private final EntityInsertionAdapter<MainPageColumnInfo> __insertionAdapterOfMainPageColumnInfo;

    /**
     * Delegates to the interface's default body with this DAO as the receiver; what gets cleared
     * is decided there.
     */
    @Override
    public Object clearWithoutNotify(String str, Object[] objArr, Continuation<? super Boolean> continuation) {
        return MainPageColumnDao.DefaultImpls.clearWithoutNotify(this, str, objArr, continuation);
    }

    /**
     * Same delegation as the overload above, with no SQL text or arguments.
     */
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return MainPageColumnDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    /**
     * The table name comes from the interface's default body, not from this class.
     */
    @Override
    public String getTableName() {
        return MainPageColumnDao.DefaultImpls.getTableName(this);
    }

    /**
     * Empty because the converter is constructed directly as a field rather than supplied by the
     * database builder.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public MainPageColumnDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMainPageColumnInfo = new EntityInsertionAdapter<MainPageColumnInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // The id here is a text key bound as it is, with no nullif, so OR REPLACE
                // overwrites any row sharing that id. There are fourteen placeholders, and their
                // order must match the bind indexes below; the backquotes let the keyword order be
                // used as a column name.
                return "INSERT OR REPLACE INTO `mainpage_column` (`id`,`columnName`,`columnNameVisible`,`localContentType`,`type`,`topMargin`,`broadcastMessage`,`isTop`,`maxContent`,`contentSource`,`displayType`,`order`,`columnIdentifier`,`localType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MainPageColumnInfo mainPageColumnInfo) {
                // A null column id binds SQL NULL rather than a string, and every nullable text
                // field below follows this pattern because bindString does not accept null.
                if (mainPageColumnInfo.getColumnId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, mainPageColumnInfo.getColumnId());
                }
                if (mainPageColumnInfo.getColumnName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, mainPageColumnInfo.getColumnName());
                }
                if (mainPageColumnInfo.getColumnNameVisible() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, mainPageColumnInfo.getColumnNameVisible());
                }
                if (mainPageColumnInfo.getLocalContentType() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, mainPageColumnInfo.getLocalContentType());
                }
                if (mainPageColumnInfo.getType() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, mainPageColumnInfo.getType());
                }
                if (mainPageColumnInfo.getTopMargin() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, mainPageColumnInfo.getTopMargin());
                }
                if (mainPageColumnInfo.getBroadcastMessage() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, mainPageColumnInfo.getBroadcastMessage());
                }
                // isTop() yields a String here and is bound as text like the other fields.
                if (mainPageColumnInfo.isTop() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, mainPageColumnInfo.isTop());
                }
                if (mainPageColumnInfo.getMaxContent() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, mainPageColumnInfo.getMaxContent());
                }
                if (mainPageColumnInfo.getContentSource() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, mainPageColumnInfo.getContentSource());
                }
                if (mainPageColumnInfo.getDisplayType() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, mainPageColumnInfo.getDisplayType());
                }
                // order is a primitive and is always bound as a number; the read side takes it
                // back with getInt into the constructor's int argument.
                supportSQLiteStatement.bindLong(12, mainPageColumnInfo.getOrder());
                if (mainPageColumnInfo.getColumnIdentifier() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, mainPageColumnInfo.getColumnIdentifier());
                }
                // The additions map goes to placeholder 14, the localType column, and both reads
                // parse localType back with stringToMap, so the write and the reads must keep this
                // pairing.
                String mapToString = MainPageColumnDao_Impl.this.__columnContentConverter.mapToString(mainPageColumnInfo.getAdditions());
                if (mapToString == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, mapToString);
                }
            }
        };
    }

    @Override
    public Flow<List<MainPageColumnInfo>> queryDataList() {
        // Acquired once per flow and reused on every re-run, so it is released only in finalize
        // and not after each call.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM mainpage_column", 0);
        // Only mainpage_column is listed, so only changes to that table re-run this read; the
        // first result is emitted when collection starts.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"mainpage_column"}, new Callable<List<MainPageColumnInfo>>() {
            @Override
            public void finalize() {
                // Returns the pooled query once the callable is garbage collected; releasing it
                // earlier would break later re-runs.
                acquire.release();
            }

            @Override
            public List<MainPageColumnInfo> call() throws Exception {
                // Opens a fresh cursor on each run; the finally block closes it even if building
                // an entity throws.
                Cursor query = DBUtil.query(MainPageColumnDao_Impl.this.__db, acquire, false, null);
                try {
                    // Indexes are resolved by name because the query is SELECT *, so table column
                    // order does not matter, but a missing column throws.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "columnName");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "columnNameVisible");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "localContentType");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "topMargin");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "broadcastMessage");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "isTop");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "maxContent");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "contentSource");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "displayType");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "order");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "columnIdentifier");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "localType");
                    // Presized from the row count; an empty table yields an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The argument order mirrors the insert. order is read as an int with no
                        // null check, and the last argument is the localType text parsed back into
                        // the additions map.
                        arrayList.add(new MainPageColumnInfo(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13), MainPageColumnDao_Impl.this.__columnContentConverter.stringToMap(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public Flow<MainPageColumnInfo> queryDataWithId(String str) {
        // The id is bound once when the flow is built, so every re-run queries the same id; LIMIT
        // 1 keeps only the first matching row.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM mainpage_column WHERE id = ? LIMIT 1", 1);
        // A null id binds SQL NULL, and since id = NULL is never true in SQL, such a flow only
        // ever emits null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Invalidation is per table, so a write to any row of mainpage_column re-runs this query,
        // and collectors may receive the same row again.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"mainpage_column"}, new Callable<MainPageColumnInfo>() {
            @Override
            public void finalize() {
                // Releases the pooled query holding the bound id once the callable is garbage
                // collected.
                acquire.release();
            }

            @Override
            public MainPageColumnInfo call() throws Exception {
                MainPageColumnInfo mainPageColumnInfo;
                // Opens a fresh cursor on each run; the finally block closes it on every path.
                Cursor query = DBUtil.query(MainPageColumnDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "columnName");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "columnNameVisible");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "localContentType");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "topMargin");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "broadcastMessage");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "isTop");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "maxContent");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "contentSource");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "displayType");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "order");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "columnIdentifier");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "localType");
                    // When no row matches, for example because no row with that id has been
                    // written yet, moveToFirst is false and the flow emits null instead of
                    // throwing.
                    if (query.moveToFirst()) {
                        mainPageColumnInfo = new MainPageColumnInfo(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.getInt(columnIndexOrThrow12), query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13), MainPageColumnDao_Impl.this.__columnContentConverter.stringToMap(query.isNull(columnIndexOrThrow14) ? null : query.getString(columnIndexOrThrow14)));
                    } else {
                        mainPageColumnInfo = null;
                    }
                    return mainPageColumnInfo;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public void updateData(List<? extends MainPageColumnInfo> list) {
        // Fails fast when called inside a suspending Room transaction, since this blocking write
        // opens its own transaction on the current thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the statement once per element in list order, so two entries with the same id
            // leave only the later one stored.
            this.__insertionAdapterOfMainPageColumnInfo.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // If insert threw before setTransactionSuccessful, ending here rolls back every row of
            // the batch, so the flows never observe a partial list.
            this.__db.endTransaction();
        }
    }
}
