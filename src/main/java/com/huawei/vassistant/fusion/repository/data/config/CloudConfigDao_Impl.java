/*
 * Keeps key–value cloud configuration entries in the cloud_config table and reads them back either
 * as an observable list or one entry at a time. updateData upserts a list in a single transaction
 * through an INSERT OR REPLACE adapter. queryDataList returns a Flow that runs the query again
 * whenever the table changes, and queryDataById does a blocking lookup on the calling thread. The
 * entity's key property is stored in the column named id, and both readers map id back to the
 * first constructor argument.
 */
package com.huawei.vassistant.fusion.repository.data.config;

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

/**
 * Implements CloudConfigDao over the RoomDatabase passed to the constructor.
 */
@SuppressWarnings("unchecked")
public final class CloudConfigDao_Impl implements CloudConfigDao {
    private final RoomDatabase __db;

    /**
     * Prepares and binds the three-column insert. It is assigned once in the constructor because
     * it needs the database.
     */
    private final EntityInsertionAdapter<com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo> __insertionAdapterOfCloudConfigInfo;

    public CloudConfigDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCloudConfigInfo = new EntityInsertionAdapter<CloudConfigInfo>(__db) {
            @Override
            public String createQuery() {
                // When an inserted row conflicts with an existing one, the old row is replaced
                // instead of the insert failing.
                return "INSERT OR REPLACE INTO `cloud_config` (`id`,`value`,`standBy`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
                if (value.getStandBy() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getStandBy());
                }
            }
        };
    }

    @Override
    public String getTableName() {
        // Delegates to the interface's default implementation.
        return CloudConfigDao.DefaultImpls.getTableName(this);
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] bindArgs, Continuation<? super Boolean> $completion) {
        // Forwards the arguments unchanged and returns either the Boolean result or the coroutine
        // suspension marker.
        return CloudConfigDao.DefaultImpls.clearWithoutNotify(this, sql, bindArgs, $completion);
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> $completion) {
        return CloudConfigDao.DefaultImpls.clearWithoutNotify(this, $completion);
    }

    @Override
    public void updateData(final List<? extends CloudConfigInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCloudConfigInfo.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo>> queryDataList() {
        final String _sql = "SELECT * FROM cloud_config";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"cloud_config"}, new Callable<List<com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo> call() throws Exception {
                // No in-memory copy of the cursor and no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
                    final List<com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo _item;
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        final String _tmpStandBy;
                        if (_cursor.isNull(_cursorIndexOfStandBy)) {
                            _tmpStandBy = null;
                        } else {
                            _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
                        }
                        // Column id becomes the key argument, mirroring how bind stores getKey.
                        _item = new com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo(_tmpKey, _tmpValue, _tmpStandBy);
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
    public com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo queryDataById(final String id) {
        final String _sql = "SELECT * FROM cloud_config  WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Rejects calls made inside a suspending transaction, since this query runs synchronously
        // on the caller's thread.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
            final com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo _result;
            // Only the first matching row is read. With no match, the method returns null instead
            // of throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final String _tmpStandBy;
                if (_cursor.isNull(_cursorIndexOfStandBy)) {
                    _tmpStandBy = null;
                } else {
                    _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
                }
                _result = new com.huawei.vassistant.fusion.repository.data.config.CloudConfigInfo(_tmpKey, _tmpValue, _tmpStandBy);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the Flow query, this statement is used only once, so it goes back to the pool
            // as soon as the cursor is closed, even after an exception.
            _statement.release();
        }
    }

    /**
     * Reports that no extra type converters are needed.
     */
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
