/*
 * Stores and reads VoiceGame records in the voice_game SQLite table through Room. Two adapters
 * built in the constructor hold the insert and delete SQL and bind each entity's fields to
 * positional parameters. The batch insert and batch delete each run inside one suspending write
 * transaction. Two readers map every row back to a VoiceGame by column name: one as a Flow that
 * re-runs when the table changes, and one as a blocking call. Clearing the table and naming it are
 * handed to the interface's default implementations.
 */
package com.huawei.operationapi.data.game;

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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VoiceGameDao_Impl implements VoiceGameDao {
    // The shared database handle that both adapters, every transaction and every query run
    // against.
    public final RoomDatabase __db;

    // Writes entities with INSERT OR REPLACE, so a conflicting row is overwritten rather than
    // making the insert fail.
    public final EntityInsertionAdapter<VoiceGame> __insertionAdapterOfVoiceGame;

    // Deletes entities by matching only their id column.
    public final EntityDeletionOrUpdateAdapter<VoiceGame> __deletionAdapterOfVoiceGame;

    public VoiceGameDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVoiceGame = new EntityInsertionAdapter<VoiceGame>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter indices 1 to 8 that bind() uses below.
                // On a constraint conflict, such as an id that is already stored, SQLite removes
                // the old row and inserts the new one.
                return "INSERT OR REPLACE INTO `voice_game` (`id`,`iconUrl`,`voiceSkillValue`,`deepLink`,`deepLinkPackageName`,`webUrl`,`isMoreItem`,`createId`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceGame value) {
                // Each nullable string is bound as SQL NULL when absent instead of being passed to
                // bindString.
                if (value.getVoiceGameUUID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVoiceGameUUID());
                }
                if (value.getIconUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getIconUrl());
                }
                if (value.getVoiceSkillValue() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVoiceSkillValue());
                }
                if (value.getDeepLink() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDeepLink());
                }
                if (value.getDeepLinkPackageName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDeepLinkPackageName());
                }
                if (value.getWebUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getWebUrl());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers turn
                // any nonzero value back into true.
                final int _tmp;
                _tmp = value.isMoreItem() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getCreateId());
            }
        };
        this.__deletionAdapterOfVoiceGame = new EntityDeletionOrUpdateAdapter<VoiceGame>(__db) {
            @Override
            public String createQuery() {
                // Only the id takes part in the match, so the entity's other fields may differ
                // from the stored row. A null id binds NULL, and `id = NULL` matches no row, so
                // nothing is deleted.
                return "DELETE FROM `voice_game` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceGame value) {
                // Index 1 is the single placeholder in the DELETE statement.
                if (value.getVoiceGameUUID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVoiceGameUUID());
                }
            }
        };
    }

    // Suspends until the whole list is written. The true flag tells Room this work runs in a
    // transaction. Every row is inserted in one transaction, so either all of them are stored or
    // none are.
    @Override
    public Object insertVoiceGames(final List<VoiceGame> voiceGames,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setTransactionSuccessful is reached only if the insert does not throw.
                // endTransaction in the finally block then commits, or rolls back when that call
                // was skipped.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfVoiceGame.insert(voiceGames);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Runs one delete per entity inside a single transaction, so a failure part way through leaves
    // the table unchanged. The affected-row count is discarded.
    @Override
    public Object deleteVoiceGames(final List<VoiceGame> voiceGames,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __deletionAdapterOfVoiceGame.handleMultiple(voiceGames);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Both clear overloads pass this DAO to the interface's default bodies, which do the actual
    // work.
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> $completion) {
        return VoiceGameDao.DefaultImpls.clearWithoutNotify(this, $completion);
    }

    @Override
    public Object clearWithoutNotify(String where, Object[] values, Continuation<? super Boolean> $completion) {
        return VoiceGameDao.DefaultImpls.clearWithoutNotify(this, where, values, $completion);
    }

    // The name comes from the interface's default implementation, not from the SQL strings in this
    // class.
    @Override
    public String getTableName() {
        return VoiceGameDao.DefaultImpls.getTableName(this);
    }

    // Returns a Flow that runs the query once per collection and again whenever Room marks
    // voice_game as changed. Each run emits a fresh list. The false flag means the read is not
    // wrapped in a transaction.
    @Override
    public Flow<List<VoiceGame>> getVoiceGames() {
        final String _sql = "SELECT * FROM voice_game";
        // The query takes no bind arguments. The same statement object is reused on every re-run
        // of the Flow, so it is released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[] {"voice_game"}, new Callable<List<VoiceGame>>() {
            @Override
            public List<VoiceGame> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indices are looked up by name, so the column order of SELECT * does not
                    // matter. A missing column throws here instead of producing wrong fields.
                    final int _cursorIndexOfVoiceGameUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
                    final int _cursorIndexOfVoiceSkillValue = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceSkillValue");
                    final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
                    final int _cursorIndexOfDeepLinkPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkPackageName");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfIsMoreItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isMoreItem");
                    final int _cursorIndexOfCreateId = CursorUtil.getColumnIndexOrThrow(_cursor, "createId");
                    // The list is sized to the row count up front. An empty table yields an empty
                    // list, never null.
                    final List<VoiceGame> _result = new ArrayList<VoiceGame>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final VoiceGame _item;
                        final String _tmpVoiceGameUUID;
                        if (_cursor.isNull(_cursorIndexOfVoiceGameUUID)) {
                            _tmpVoiceGameUUID = null;
                        } else {
                            _tmpVoiceGameUUID = _cursor.getString(_cursorIndexOfVoiceGameUUID);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpVoiceSkillValue;
                        if (_cursor.isNull(_cursorIndexOfVoiceSkillValue)) {
                            _tmpVoiceSkillValue = null;
                        } else {
                            _tmpVoiceSkillValue = _cursor.getString(_cursorIndexOfVoiceSkillValue);
                        }
                        final String _tmpDeepLink;
                        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
                            _tmpDeepLink = null;
                        } else {
                            _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
                        }
                        final String _tmpDeepLinkPackageName;
                        if (_cursor.isNull(_cursorIndexOfDeepLinkPackageName)) {
                            _tmpDeepLinkPackageName = null;
                        } else {
                            _tmpDeepLinkPackageName = _cursor.getString(_cursorIndexOfDeepLinkPackageName);
                        }
                        final String _tmpWebUrl;
                        if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                            _tmpWebUrl = null;
                        } else {
                            _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        }
                        final boolean _tmpIsMoreItem;
                        final int _tmp;
                        // A stored 1 gives true and a stored 0 gives false. Any other nonzero
                        // value, such as 2, also gives true.
                        _tmp = _cursor.getInt(_cursorIndexOfIsMoreItem);
                        _tmpIsMoreItem = _tmp != 0;
                        final long _tmpCreateId;
                        _tmpCreateId = _cursor.getLong(_cursorIndexOfCreateId);
                        // The arguments follow VoiceGame's constructor order, which matches the
                        // insert column order.
                        _item = new VoiceGame(_tmpVoiceGameUUID,_tmpIconUrl,_tmpVoiceSkillValue,_tmpDeepLink,_tmpDeepLinkPackageName,_tmpWebUrl,_tmpIsMoreItem,_tmpCreateId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, but the statement stays open for the
                    // next re-query.
                    _cursor.close();
                }
            }

            // The statement is returned to Room's pool only when this callable is
            // garbage-collected, because the Flow may run it again at any time.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // A blocking counterpart to getVoiceGames that returns one snapshot instead of a stream of
    // changes.
    @Override
    public List<VoiceGame> getVoiceGamesImmediately() {
        final String _sql = "SELECT * FROM voice_game";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Throws when called inside a suspending Room transaction, where a blocking query on this
        // thread is not allowed.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfVoiceGameUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
            final int _cursorIndexOfVoiceSkillValue = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceSkillValue");
            final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
            final int _cursorIndexOfDeepLinkPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkPackageName");
            final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
            final int _cursorIndexOfIsMoreItem = CursorUtil.getColumnIndexOrThrow(_cursor, "isMoreItem");
            final int _cursorIndexOfCreateId = CursorUtil.getColumnIndexOrThrow(_cursor, "createId");
            final List<VoiceGame> _result = new ArrayList<VoiceGame>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final VoiceGame _item;
                final String _tmpVoiceGameUUID;
                if (_cursor.isNull(_cursorIndexOfVoiceGameUUID)) {
                    _tmpVoiceGameUUID = null;
                } else {
                    _tmpVoiceGameUUID = _cursor.getString(_cursorIndexOfVoiceGameUUID);
                }
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final String _tmpVoiceSkillValue;
                if (_cursor.isNull(_cursorIndexOfVoiceSkillValue)) {
                    _tmpVoiceSkillValue = null;
                } else {
                    _tmpVoiceSkillValue = _cursor.getString(_cursorIndexOfVoiceSkillValue);
                }
                final String _tmpDeepLink;
                if (_cursor.isNull(_cursorIndexOfDeepLink)) {
                    _tmpDeepLink = null;
                } else {
                    _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
                }
                final String _tmpDeepLinkPackageName;
                if (_cursor.isNull(_cursorIndexOfDeepLinkPackageName)) {
                    _tmpDeepLinkPackageName = null;
                } else {
                    _tmpDeepLinkPackageName = _cursor.getString(_cursorIndexOfDeepLinkPackageName);
                }
                final String _tmpWebUrl;
                if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                    _tmpWebUrl = null;
                } else {
                    _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                }
                final boolean _tmpIsMoreItem;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsMoreItem);
                _tmpIsMoreItem = _tmp != 0;
                final long _tmpCreateId;
                _tmpCreateId = _cursor.getLong(_cursorIndexOfCreateId);
                _item = new VoiceGame(_tmpVoiceGameUUID,_tmpIconUrl,_tmpVoiceSkillValue,_tmpDeepLink,_tmpDeepLinkPackageName,_tmpWebUrl,_tmpIsMoreItem,_tmpCreateId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The statement is used only once here, so the cursor and the statement are both freed
            // at once.
            _cursor.close();
            _statement.release();
        }
    }

    // The entity has no fields that need custom type converters.
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
