/*
 * Stores and reads HotParkBean rows, each an id plus a nullable content string, in the hot_park
 * table through Room. updateData writes a list in one transaction through an insert-or-replace
 * adapter. queryDataList returns a Flow that reloads all rows whenever Room invalidates hot_park.
 * The clear and table-name calls forward to HotParkDao.DefaultImpls.
 */
package com.huawei.vassistant.fusion.repository.data.hotpark;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HotParkDao_Impl implements HotParkDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HotParkBean> __insertionAdapterOfHotParkBean;

    public HotParkDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfHotParkBean = new EntityInsertionAdapter<HotParkBean>(database) {
            @Override
            public String createQuery() {
                // An id of 0 is sent as NULL through nullif, so the database assigns the key. OR
                // REPLACE overwrites a row whose key already exists instead of failing.
                return "INSERT OR REPLACE INTO `hot_park` (`id`,`content`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HotParkBean value) {
                statement.bindLong(1, value.getId());
                // Null content is bound as SQL NULL, so bindString only gets non-null values.
                if (value.getContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContent());
                }
            }
        };
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return HotParkDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public String getTableName() {
        return HotParkDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(final List<? extends HotParkBean> data) {
        // Room rejects this blocking call when it is made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole list. If an insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHotParkBean.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flow<List<HotParkBean>> queryDataList() {
        final String _sql = "SELECT * from hot_park";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the callable when the Flow is collected and again after each invalidation of
        // hot_park, such as a committed updateData.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"hot_park"}, new Callable<List<HotParkBean>>() {
            @Override
            public List<HotParkBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Lookup by name throws if a column is missing.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final List<HotParkBean> _result = new ArrayList<HotParkBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final HotParkBean _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpContent;
                        // NULL content stays null in the bean, mirroring the null branch in bind.
                        if (_cursor.isNull(_cursorIndexOfContent)) {
                            _tmpContent = null;
                        } else {
                            _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        }
                        _item = new HotParkBean(_tmpId,_tmpContent);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The acquired statement is released only when the callable is finalized, since
                // every emission reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public Object clearWithoutNotify(String s, Object[] os, Continuation<? super Boolean> continuation) {
        return HotParkDao.DefaultImpls.clearWithoutNotify(this, s, os, continuation);
    }

    // Returns an empty list: no type converters are needed, because the columns hold only a long
    // and a string.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
