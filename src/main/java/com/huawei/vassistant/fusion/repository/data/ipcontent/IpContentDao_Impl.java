/*
 * Stores and observes IpContentInfo rows in the ip_content table through Room. The constructor
 * builds one insertion adapter whose bind step maps each entity field onto a placeholder of an
 * insert-or-replace statement, and updateData pushes a whole list through it in one transaction.
 * queryDataList returns a Flow that reads every row and rebuilds entities in the same column
 * order. Room re-runs that read whenever ip_content is reported changed, so writes made by
 * updateData reach collectors. The additions map passes through one converter instance on the way
 * in and out, stored as a single string column.
 */
package com.huawei.vassistant.fusion.repository.data.ipcontent;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.fusion.repository.data.mainpage.ColumnContentConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class IpContentDao_Impl implements IpContentDao {
    /**
     * Shared by bind and the read callable, so the additions map is turned into text and back by
     * the same instance.
     */
    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();
    /**
     * Serves the queries and the write transactions, and drives the invalidation tracking that
     * re-runs the flow.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every updateData call, which binds and runs the
     * insert once per entity.
     */
    private final EntityInsertionAdapter<IpContentInfo> __insertionAdapterOfIpContentInfo;

    /**
     * Delegates to the interface's default body with this DAO as the receiver; what gets cleared
     * is decided there.
     */
    @Override
    public Object clearWithoutNotify(String str, Object[] objArr, Continuation<? super Boolean> continuation) {
        return IpContentDao.DefaultImpls.clearWithoutNotify(this, str, objArr, continuation);
    }

    /**
     * Same delegation as the overload above, with no SQL text or arguments.
     */
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return IpContentDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    /**
     * The table name comes from the interface's default body, not from this class.
     */
    @Override
    public String getTableName() {
        return IpContentDao.DefaultImpls.getTableName(this);
    }

    /**
     * Empty because the only converter this class uses is constructed directly as a field rather
     * than supplied by the database builder.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public IpContentDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfIpContentInfo = new EntityInsertionAdapter<IpContentInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity whose id is still 0 does not
                // overwrite a row with id 0; when id is an integer primary key, SQLite then picks
                // a fresh key. OR REPLACE makes a nonzero id that already exists overwrite the
                // stored row. The placeholder order here must match the bind indexes below.
                return "INSERT OR REPLACE INTO `ip_content` (`id`,`nickname`,`desc`,`iconUrl`,`requestWord`,`ipDynamicContent`,`videoList`,`contentId`,`columnId`,`extInfo`,`name`,`messageColor`,`additions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, IpContentInfo ipContentInfo) {
                // The id is a primitive long and is always bound: 0 becomes NULL through nullif,
                // while 42 replaces row 42 if it exists.
                supportSQLiteStatement.bindLong(1, ipContentInfo.getIpContentId());
                // Each nullable text field binds SQL NULL explicitly, because Android's SQLite
                // binding does not accept null in bindString.
                if (ipContentInfo.getNickname() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, ipContentInfo.getNickname());
                }
                if (ipContentInfo.getDesc() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, ipContentInfo.getDesc());
                }
                if (ipContentInfo.getIconUrl() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, ipContentInfo.getIconUrl());
                }
                if (ipContentInfo.getRequestWord() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, ipContentInfo.getRequestWord());
                }
                if (ipContentInfo.getIpDynamicContent() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, ipContentInfo.getIpDynamicContent());
                }
                if (ipContentInfo.getVideoList() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, ipContentInfo.getVideoList());
                }
                if (ipContentInfo.getContentId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, ipContentInfo.getContentId());
                }
                if (ipContentInfo.getColumnId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, ipContentInfo.getColumnId());
                }
                if (ipContentInfo.getExtInfo() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, ipContentInfo.getExtInfo());
                }
                if (ipContentInfo.getName() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, ipContentInfo.getName());
                }
                if (ipContentInfo.getMessageColor() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, ipContentInfo.getMessageColor());
                }
                // The additions map is serialised into one string for the last column; if the
                // converter returns null, the column stores NULL.
                String mapToString = IpContentDao_Impl.this.__columnContentConverter.mapToString(ipContentInfo.getAdditions());
                if (mapToString == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, mapToString);
                }
            }
        };
    }

    @Override
    public Flow<List<IpContentInfo>> queryDataList() {
        // Acquired once per flow and reused on every re-run, so it is released only in finalize
        // and not after each call.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ip_content", 0);
        // inTransaction is false, and only ip_content is listed, so a change to another table
        // never triggers a re-read here.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"ip_content"}, new Callable<List<IpContentInfo>>() {
            @Override
            public void finalize() {
                // Returns the pooled query once the callable is garbage collected; releasing it
                // sooner would break later re-runs of the same flow.
                acquire.release();
            }

            @Override
            public List<IpContentInfo> call() throws Exception {
                // Opens a fresh cursor on each run; the finally block closes it even if building
                // an entity throws.
                Cursor query = DBUtil.query(IpContentDao_Impl.this.__db, acquire, false, null);
                try {
                    // Indexes are resolved by name because the query is SELECT *, so table column
                    // order does not matter, but a missing column throws.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "nickname");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "desc");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "iconUrl");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "requestWord");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "ipDynamicContent");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "videoList");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "contentId");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "columnId");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "extInfo");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "messageColor");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "additions");
                    // Presized from the row count; an empty table yields an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // The arguments follow the insert's column order. A nullable column yields
                        // null when it holds SQL NULL, and the additions text goes back through
                        // stringToMap.
                        arrayList.add(new IpContentInfo(query.getLong(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), IpContentDao_Impl.this.__columnContentConverter.stringToMap(query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13))));
                    }
                    return arrayList;
                } finally {
                    query.close();
                }
            }
        });
    }

    @Override
    public void updateData(List<? extends IpContentInfo> list) {
        // Fails fast when called inside a suspending Room transaction, since this blocking write
        // opens its own transaction on the current thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the statement once per element in list order, so if a list repeats a nonzero
            // id, the later entry replaces the earlier one.
            this.__insertionAdapterOfIpContentInfo.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            // If insert threw before setTransactionSuccessful, ending here rolls back the whole
            // batch, so the table never holds half a list.
            this.__db.endTransaction();
        }
    }
}
