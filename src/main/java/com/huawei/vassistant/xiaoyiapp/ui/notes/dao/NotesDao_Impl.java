/*
 * Implements the notes data-access interface on top of a Room database, turning each call into SQL
 * on the notes table and the record_config table. Two insertion adapters and one shared delete
 * statement are built once in the constructor and reused for the life of the object. Writes run
 * inside a database transaction, so a failure leaves no partial change. Reads bind the user id,
 * walk a cursor into entry objects, and always close the cursor and release the pooled query in a
 * finally block.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotesDao_Impl implements NotesDao {
    public final RoomDatabase database;
    /**
     * Compiled once and shared between calls: deleteAllByUser acquires it, binds it and releases
     * it again, so only one caller uses it at a time.
     */
    public final SharedSQLiteStatement deleteByUserStatement;
    /**
     * Writes NoteRecordConfigEntry rows into record_config, replacing any row that has the same
     * uidHash.
     */
    public final EntityInsertionAdapter<NoteRecordConfigEntry> recordConfigInsertionAdapter;
    /**
     * Writes NoteStorageEntry rows into the notes table, replacing any row that has the same
     * sessionId and uidHash.
     */
    public final EntityInsertionAdapter<NoteStorageEntry> storageInsertionAdapter;

    public NotesDao_Impl(RoomDatabase database) {
        this.database = database;
        this.storageInsertionAdapter = new EntityInsertionAdapter<NoteStorageEntry>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, NoteStorageEntry value) {
                if (value.getSessionId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getSessionId());
                }
                // The note title goes into the notesUtterance column and the note content into
                // labelTexts, matching the column order of the INSERT.
                if (value.getNoteTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getNoteTitle());
                }
                // The timestamp is a primitive long, so it needs no null branch.
                statement.bindLong(3, value.getTimestamp());
                if (value.getNoteContent() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getNoteContent());
                }
                if (value.uidHash == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.uidHash);
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes a second insert with the same (sessionId, uidHash) primary key
                // overwrite the old row instead of failing.
                return "INSERT OR REPLACE INTO `xiaoyi_notes` (`sessionId`,`notesUtterance`,`timeStamp`,`labelTexts`,`uidHash`) VALUES (?,?,?,?,?)";
            }
        };
        this.recordConfigInsertionAdapter = new EntityInsertionAdapter<NoteRecordConfigEntry>(database) {
            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, NoteRecordConfigEntry value) {
                // configKey is stored in maxRecordNumber and configValue in totalRecordNumber, the
                // same mapping that getUserConfig reads back.
                if (value.uidHash == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uidHash);
                }
                if (value.getConfigKey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getConfigKey());
                }
                if (value.getConfigValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getConfigValue());
                }
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR REPLACE INTO `record_config` (`uidHash`,`maxRecordNumber`,`totalRecordNumber`) VALUES (?,?,?)";
            }
        };
        this.deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Its single placeholder takes the user id that deleteAllByUser binds.
                return "DELETE FROM xiaoyi_notes where uidHash=?";
            }
        };
    }

    /**
     * NotesDataBase_Impl reports this list as the DAO's required type converters, and it is always
     * empty.
     */
    public static List<Class<?>> getEmptyConverters() {
        return Collections.emptyList();
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public int deleteAllByUser(String userId) {
        // Room's guard that throws if this blocking call is made while a suspending transaction is
        // active.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.deleteByUserStatement.acquire();
        if (userId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, userId);
        }
        // Returns the number of rows deleted. release runs in finally, after endTransaction, so
        // the shared statement is handed back even when the delete throws.
        this.database.beginTransaction();
        try {
            int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByUserStatement.release(stmt);
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public int deleteItemWithSessionIds(List<String> list, String userId) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built per call because the IN list length depends on the input. For example,
        // three session ids give "IN (?,?,?) and uidHash=?".
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM xiaoyi_notes WHERE sessionId IN (");
        int _inputSize = list.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") and uidHash=");
        _stringBuilder.append("?");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // Session ids are bound to placeholders 1 to n in list order, and a null id is bound as
        // NULL.
        for (String _item : list) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The user id always takes the placeholder after the last session id, so with three ids it
        // goes into slot 4.
        int _argIndex2 = _inputSize + 1;
        if (userId == null) {
            _stmt.bindNull(_argIndex2);
        } else {
            _stmt.bindString(_argIndex2, userId);
        }
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public int getTotalCount(String userId) {
        // One placeholder for the user id; the query yields a single row holding the number of
        // that user's notes.
        String _sql = "select count(1) from xiaoyi_notes where uidHash=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            // Falls back to 0 if the cursor has no first row.
            int _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public NoteRecordConfigEntry getUserConfig(String userId) {
        String _sql = "select * FROM record_config where uidHash=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if the result set lacks the column, so a schema
            // mismatch fails here instead of reading the wrong field.
            int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
            int _cursorIndexOfMaxRecordNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRecordNumber");
            int _cursorIndexOfTotalRecordNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRecordNumber");
            // Stays null when the user has no config row. Only the first row is read; uidHash is
            // the primary key, so at most one row can match.
            NoteRecordConfigEntry _result = null;
            if (_cursor.moveToFirst()) {
                NoteRecordConfigEntry _tmp = new NoteRecordConfigEntry();
                _tmp.setUidHash(_cursor.isNull(_cursorIndexOfUidHash) ? null : _cursor.getString(_cursorIndexOfUidHash));
                _tmp.setConfigKey(_cursor.isNull(_cursorIndexOfMaxRecordNumber) ? null : _cursor.getString(_cursorIndexOfMaxRecordNumber));
                _tmp.setConfigValue(_cursor.isNull(_cursorIndexOfTotalRecordNumber) ? null : _cursor.getString(_cursorIndexOfTotalRecordNumber));
                _result = _tmp;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public long[] insertNotes(List<NoteStorageEntry> notesContents) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns one row id per entry, in list order. The surrounding transaction makes the
            // batch all-or-nothing.
            long[] _result = this.storageInsertionAdapter.insertAndReturnIdsArray(notesContents);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public List<NoteStorageEntry> queryLatest(long timeStamp, String userId) {
        // Keeps notes at or after the given time (inclusive), newest first.
        String _sql = "select * from xiaoyi_notes where timeStamp >= ? and uidHash=? order by timeStamp desc";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, timeStamp);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        this.database.assertNotSuspendingTransaction();
        RoomDatabase roomDatabase = this.database;
        Cursor _cursor = DBUtil.query(roomDatabase, _statement, false, null);
        try {
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            int _cursorIndexOfNotesUtterance = CursorUtil.getColumnIndexOrThrow(_cursor, "notesUtterance");
            int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
            int _cursorIndexOfLabelTexts = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTexts");
            int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uidHash");
            // Sized from the row count, so an empty result returns an empty list, never null.
            List<NoteStorageEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                NoteStorageEntry _item = new NoteStorageEntry();
                _item.setSessionId(_cursor.isNull(_cursorIndexOfSessionId) ? null : _cursor.getString(_cursorIndexOfSessionId));
                _item.setNoteTitle(_cursor.isNull(_cursorIndexOfNotesUtterance) ? null : _cursor.getString(_cursorIndexOfNotesUtterance));
                // The timeStamp column is NOT NULL, so it is read without an isNull check.
                _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimeStamp));
                _item.setNoteContent(_cursor.isNull(_cursorIndexOfLabelTexts) ? null : _cursor.getString(_cursorIndexOfLabelTexts));
                _item.setUidHash(_cursor.isNull(_cursorIndexOfUidHash) ? null : _cursor.getString(_cursorIndexOfUidHash));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.huawei.vassistant.xiaoyiapp.ui.notes.dao.NotesDao
    public long setUserConfig(NoteRecordConfigEntry entry) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row.
            long _result = this.recordConfigInsertionAdapter.insertAndReturnId(entry);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }
}
