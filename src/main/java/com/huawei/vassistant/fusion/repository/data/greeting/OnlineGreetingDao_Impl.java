/*
 * Stores greeting rows in the online_greeting table of a Room database and lets callers observe
 * them. updateData writes a whole batch inside one transaction through a single reusable
 * insert-or-replace statement. queryDataList returns a Flow that runs its one-row query again
 * whenever Room reports that table as changed. The clearing and table-name members pass this
 * instance to the interface's default bodies, so those bodies act on this DAO.
 */
package com.huawei.vassistant.fusion.repository.data.greeting;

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

public final class OnlineGreetingDao_Impl implements OnlineGreetingDao {
    private final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every entity written by updateData; it binds id first,
     * then word, to match the column order in its SQL.
     */
    private final EntityInsertionAdapter<OnlineGreeting> __insertionAdapterOfOnlineGreeting;

    public OnlineGreetingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOnlineGreeting = new EntityInsertionAdapter<OnlineGreeting>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity with id 0 is inserted without a
                // fixed key, while an id such as 7 is sent as 7 and, under OR REPLACE, overwrites
                // a row that clashes on that key.
                return "INSERT OR REPLACE INTO `online_greeting` (`id`,`word`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OnlineGreeting value) {
                stmt.bindLong(1, value.getGreetingId());
                // A null word must go through bindNull, so the null and non-null cases are bound
                // separately and the column then holds SQL NULL.
                if (value.getWord() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getWord());
                }
            }
        };
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] bindArgs, Continuation<? super Boolean> continuation) {
        return OnlineGreetingDao.DefaultImpls.clearWithoutNotify(this, sql, bindArgs, continuation);
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return OnlineGreetingDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public String getTableName() {
        return OnlineGreetingDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(List<? extends OnlineGreeting> datas) {
        // This is a blocking write, so it first asserts that the current thread holds no
        // suspending Room transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        // All rows commit together: if any insert throws, setTransactionSuccessful is skipped and
        // endTransaction in the finally block rolls back the whole batch. An empty list commits
        // nothing.
        try {
            this.__insertionAdapterOfOnlineGreeting.insert(datas);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<OnlineGreeting>> queryDataList() {
        // With LIMIT 1 each emitted list holds zero or one greeting, and because there is no ORDER
        // BY, SQLite chooses which row comes back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM online_greeting LIMIT 1", 0);
        // Room calls call() again each time the listed table is invalidated, so every write
        // through updateData leads to a fresh emission; false means the read is not wrapped in a
        // transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"online_greeting"}, new Callable<List<OnlineGreeting>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<OnlineGreeting> call() throws Exception {
                Cursor _cursor = DBUtil.query(OnlineGreetingDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
                    List<OnlineGreeting> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // A NULL word column is read back as a null word, the reverse of how bind
                        // stores it.
                        OnlineGreeting _item = new OnlineGreeting(_cursor.getLong(_cursorIndexOfId), _cursor.isNull(_cursorIndexOfWord) ? null : _cursor.getString(_cursorIndexOfWord));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
