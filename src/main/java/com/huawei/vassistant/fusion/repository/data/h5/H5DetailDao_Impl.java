/*
 * Keeps rows for the h5_detail_banner table of a Room database: batch insert-or-replace, batch
 * delete by id, and reads filtered by pageId or over the whole table. The two write methods each
 * run their adapter inside a single transaction that commits only when every row succeeds. The
 * read paths share one column mapping: two queryDataList overloads return Flows that Room runs
 * again whenever the table is invalidated, while getH5DetailListImmediately runs its query once on
 * the calling thread. The clearing and table-name members pass this instance to the interface's
 * default bodies.
 */
package com.huawei.vassistant.fusion.repository.data.h5;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class H5DetailDao_Impl implements H5DetailDao {
    private final RoomDatabase __db;

    /**
     * Holds a single reusable DELETE statement keyed on id, used only by deleteH5DetailList.
     */
    private final EntityDeletionOrUpdateAdapter<H5DetailInfo> __deletionAdapterOfH5DetailInfo;

    /**
     * Holds a single reusable insert statement whose eight placeholders are bound in the same
     * order as the columns listed in its SQL.
     */
    private final EntityInsertionAdapter<H5DetailInfo> __insertionAdapterOfH5DetailInfo;

    public H5DetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfH5DetailInfo = new EntityInsertionAdapter<H5DetailInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif maps an id of 0 to NULL, so an entity with id 0 is inserted without a
                // fixed key, while a nonzero id such as 12 is kept and, under OR REPLACE,
                // overwrites a row that clashes on that key.
                return "INSERT OR REPLACE INTO `h5_detail_banner` (`id`,`pageId`,`columnId`,`columnName`,`bannerId`,`contentId`,`imageUrl`,`webUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, H5DetailInfo value) {
                // The id is a primitive long, so it never needs a null check, unlike the seven
                // string columns that follow.
                stmt.bindLong(1, value.getH5DetailId());
                // Each string field is checked the same way: null goes through bindNull because
                // bindString needs a value, so a missing field is stored as SQL NULL.
                if (value.getPageId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPageId());
                }
                if (value.getColumnId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getColumnId());
                }
                if (value.getColumnName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getColumnName());
                }
                if (value.getBannerId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBannerId());
                }
                if (value.getContentId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContentId());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImageUrl());
                }
                if (value.getWebUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getWebUrl());
                }
            }
        };
        // Only the id identifies the row to remove; every other field of the passed entity is
        // ignored, so an entity whose id is not in the table deletes nothing.
        this.__deletionAdapterOfH5DetailInfo = new EntityDeletionOrUpdateAdapter<H5DetailInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `h5_detail_banner` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, H5DetailInfo value) {
                stmt.bindLong(1, value.getH5DetailId());
            }
        };
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] bindArgs, Continuation<? super Boolean> continuation) {
        return H5DetailDao.DefaultImpls.clearWithoutNotify(this, sql, bindArgs, continuation);
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return H5DetailDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public String getTableName() {
        return H5DetailDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void deleteH5DetailList(List<H5DetailInfo> list) {
        // A blocking write, so it first asserts that no suspending Room transaction is active on
        // this thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity. Its count of deleted rows is
            // discarded, and a throw before setTransactionSuccessful rolls back the rows already
            // deleted in this batch.
            this.__deletionAdapterOfH5DetailInfo.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateData(List<? extends H5DetailInfo> datas) {
        // Same guard as the delete path: this blocking write must not run inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every row is written through the shared insert statement, and the batch commits as a
            // unit when endTransaction runs after setTransactionSuccessful.
            this.__insertionAdapterOfH5DetailInfo.insert(datas);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<H5DetailInfo>> queryDataList(String pageId) {
        // The statement is acquired and bound once here, then reused each time the Flow runs the
        // query again; pageId is therefore fixed for the Flow's lifetime.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM h5_detail_banner WHERE pageId=?", 1);
        // A null pageId binds SQL NULL, and because pageId=NULL is never true in SQL, such a Flow
        // emits only empty lists.
        if (pageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pageId);
        }
        // Room invalidation on h5_detail_banner, caused by writes such as updateData or
        // deleteH5DetailList, triggers a new call() and a new emission.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"h5_detail_banner"}, new Callable<List<H5DetailInfo>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<H5DetailInfo> call() throws Exception {
                // false means the cursor is used directly without being copied, and null means no
                // cancellation signal is passed; the finally block closes the cursor on every run,
                // even when reading fails.
                Cursor _cursor = DBUtil.query(H5DetailDao_Impl.this.__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per run, so the mapping does not
                    // depend on the column order that SELECT * returns, and a missing column
                    // throws.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "columnName");
                    int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    // getCount sizes the list up front; a query that matches nothing still returns
                    // an empty, non-null list.
                    List<H5DetailInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Constructor arguments follow the insert's column order: id, pageId,
                        // columnId, columnName, bannerId, contentId, imageUrl, webUrl, with each
                        // NULL column read back as null.
                        H5DetailInfo _item = new H5DetailInfo(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfPageId) ? null : _cursor.getString(_cursorIndexOfPageId), _cursor.isNull(_cursorIndexOfColumnId) ? null : _cursor.getString(_cursorIndexOfColumnId), _cursor.isNull(_cursorIndexOfColumnName) ? null : _cursor.getString(_cursorIndexOfColumnName), _cursor.isNull(_cursorIndexOfBannerId) ? null : _cursor.getString(_cursorIndexOfBannerId), _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId), _cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl), _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<H5DetailInfo> getH5DetailListImmediately(String pageId) {
        // Unlike the Flow variant, this method acquires a fresh statement on each call and returns
        // after one synchronous read.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM h5_detail_banner WHERE pageId=?", 1);
        if (pageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, pageId);
        }
        // The read runs on the caller's thread, so it asserts that no suspending transaction is
        // active before it queries.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
            int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
            int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "columnName");
            int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            List<H5DetailInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                H5DetailInfo _item = new H5DetailInfo(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfPageId) ? null : _cursor.getString(_cursorIndexOfPageId), _cursor.isNull(_cursorIndexOfColumnId) ? null : _cursor.getString(_cursorIndexOfColumnId), _cursor.isNull(_cursorIndexOfColumnName) ? null : _cursor.getString(_cursorIndexOfColumnName), _cursor.isNull(_cursorIndexOfBannerId) ? null : _cursor.getString(_cursorIndexOfBannerId), _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId), _cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl), _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing the statement here, after the cursor is closed, returns it to Room's pool
            // on both the normal and the exception path.
            _statement.release();
        }
    }

    @Override
    public Flow<List<H5DetailInfo>> queryDataList() {
        // With no filter, each emission holds every row in the table; there is no parameter to
        // bind, so the statement is ready as soon as it is acquired.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM h5_detail_banner", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"h5_detail_banner"}, new Callable<List<H5DetailInfo>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<H5DetailInfo> call() throws Exception {
                // The cursor and column mapping match the pageId overload, so both Flows build
                // identical H5DetailInfo objects for the same row.
                Cursor _cursor = DBUtil.query(H5DetailDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "columnName");
                    int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
                    int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    List<H5DetailInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        H5DetailInfo _item = new H5DetailInfo(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfPageId) ? null : _cursor.getString(_cursorIndexOfPageId), _cursor.isNull(_cursorIndexOfColumnId) ? null : _cursor.getString(_cursorIndexOfColumnId), _cursor.isNull(_cursorIndexOfColumnName) ? null : _cursor.getString(_cursorIndexOfColumnName), _cursor.isNull(_cursorIndexOfBannerId) ? null : _cursor.getString(_cursorIndexOfBannerId), _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId), _cursor.isNull(_cursorIndexOfImageUrl) ? null : _cursor.getString(_cursorIndexOfImageUrl), _cursor.isNull(_cursorIndexOfWebUrl) ? null : _cursor.getString(_cursorIndexOfWebUrl));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * The empty list tells Room that these queries need no type converters, since every column
     * maps to a long or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
