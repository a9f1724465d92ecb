package com.huawei.vassistant.fusion.repository.data.forum;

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
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ForumDao_Impl implements ForumDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ForumInfo> __insertionAdapterOfForumInfo;

    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

    public ForumDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfForumInfo = new EntityInsertionAdapter<ForumInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `forum` (`id`,`columnId`,`extInfo`,`forumPostCardInfo`,`additions`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ForumInfo entity) {
                statement.bindLong(1, entity.getForumId());
                if (entity.getColumnId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getColumnId());
                }
                if (entity.getExtInfo() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getExtInfo());
                }
                if (entity.getForumPostCardInfo() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getForumPostCardInfo());
                }
                String tmp = __columnContentConverter.mapToString(entity.getAdditions());
                if (tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, tmp);
                }
            }
        };
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return ForumDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public String getTableName() {
        return ForumDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(final List<? extends ForumInfo> data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfForumInfo.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Flow<List<ForumInfo>> queryDataList() {
        final String _sql = "SELECT * FROM forum LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"forum"}, new Callable<List<ForumInfo>>() {
            @Override
            public List<ForumInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfForumId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfForumPostCardInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "forumPostCardInfo");
                    final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
                    final List<ForumInfo> _result = new ArrayList<ForumInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final long _tmpForumId = _cursor.getLong(_cursorIndexOfForumId);
                        final String _tmpColumnId = _cursor.isNull(_cursorIndexOfColumnId) ? null : _cursor.getString(_cursorIndexOfColumnId);
                        final String _tmpExtInfo = _cursor.isNull(_cursorIndexOfExtInfo) ? null : _cursor.getString(_cursorIndexOfExtInfo);
                        final String _tmpForumPostCardInfo = _cursor.isNull(_cursorIndexOfForumPostCardInfo) ? null : _cursor.getString(_cursorIndexOfForumPostCardInfo);
                        final String _tmp = _cursor.isNull(_cursorIndexOfAdditions) ? null : _cursor.getString(_cursorIndexOfAdditions);
                        final Map _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
                        _result.add(new ForumInfo(_tmpForumId, _tmpColumnId, _tmpExtInfo, _tmpForumPostCardInfo, _tmpAdditions));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object clearWithoutNotify(String s, Object[] os, Continuation<? super Boolean> continuation) {
        return ForumDao.DefaultImpls.clearWithoutNotify(this, s, os, continuation);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
