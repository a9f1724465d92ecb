/*
 * Keeps OnlineGreeting records in the online_greeting table through Room. Each write acts on a
 * single entity and runs in its own suspending transaction. The insert turns an id of 0 into NULL
 * so the database assigns one. Both readers return only the first row the query yields, or null
 * when the table is empty. One reader is a Flow that re-runs on table changes and the other is
 * blocking.
 */
package com.huawei.operationapi.data.greeting;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OnlineGreetingDao_Impl implements OnlineGreetingDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<OnlineGreeting> __insertionAdapterOfOnlineGreeting;

    public final EntityDeletionOrUpdateAdapter<OnlineGreeting> __deletionAdapterOfOnlineGreeting;

    public OnlineGreetingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOnlineGreeting = new EntityInsertionAdapter<OnlineGreeting>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL when the id is 0, which lets the database assign a new
                // id. For example, greetingId 0 stores a new row, while greetingId 5 replaces any
                // existing row with id 5.
                return "INSERT OR REPLACE INTO `online_greeting` (`id`,`word`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OnlineGreeting value) {
                // The id is a primitive long, so it is always bound and needs no null check,
                // unlike the word.
                stmt.bindLong(1, value.getGreetingId());
                if (value.getWord() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWord());
                }
            }
        };
        this.__deletionAdapterOfOnlineGreeting = new EntityDeletionOrUpdateAdapter<OnlineGreeting>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `online_greeting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OnlineGreeting value) {
                // Matches by id only. A greeting whose id is still 0 removes a row only if one is
                // actually stored with id 0.
                stmt.bindLong(1, value.getGreetingId());
            }
        };
    }

    // Suspends until the single insert is committed. If it throws, the transaction rolls back.
    @Override
    public Object insertSingleOnlineGreeting(final OnlineGreeting onlineGreeting,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfOnlineGreeting.insert(onlineGreeting);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteOnlineGreeting(final OnlineGreeting onlineGreeting,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Deletes at most the one row that matches the id. The affected-row count is
                    // discarded.
                    __deletionAdapterOfOnlineGreeting.handle(onlineGreeting);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<OnlineGreeting> getOnlineGreeting() {
        // LIMIT 1 means only one row is read, even when the table holds several.
        final String _sql = "SELECT * FROM online_greeting LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Flow emits again on each change to online_greeting, and emits null while the table
        // is empty.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"online_greeting"}, new Callable<OnlineGreeting>() {
            @Override
            public OnlineGreeting call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
                    final OnlineGreeting _result;
                    // moveToFirst returns false on an empty result, which leads to the null branch
                    // below.
                    if (_cursor.moveToFirst()) {
                        final long _tmpGreetingId;
                        _tmpGreetingId = _cursor.getLong(_cursorIndexOfGreetingId);
                        final String _tmpWord;
                        if (_cursor.isNull(_cursorIndexOfWord)) {
                            _tmpWord = null;
                        } else {
                            _tmpWord = _cursor.getString(_cursorIndexOfWord);
                        }
                        _result = new OnlineGreeting(_tmpGreetingId,_tmpWord);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released on garbage collection because later re-runs of the Flow
            // still use it.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Gives a blocking, single-read version of getOnlineGreeting. It returns null when no row
    // exists.
    @Override
    public OnlineGreeting getOnlineGreetingImmediately() {
        final String _sql = "SELECT * FROM online_greeting LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws if called from inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGreetingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
            final OnlineGreeting _result;
            if (_cursor.moveToFirst()) {
                final long _tmpGreetingId;
                _tmpGreetingId = _cursor.getLong(_cursorIndexOfGreetingId);
                final String _tmpWord;
                if (_cursor.isNull(_cursorIndexOfWord)) {
                    _tmpWord = null;
                } else {
                    _tmpWord = _cursor.getString(_cursorIndexOfWord);
                }
                _result = new OnlineGreeting(_tmpGreetingId,_tmpWord);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement serves only this one call, so it is released right away.
            _statement.release();
        }
    }

    // No type converters are needed for the greeting's long and string fields.
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
