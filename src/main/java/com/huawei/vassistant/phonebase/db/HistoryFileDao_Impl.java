/*
 * Stores and reads rows of the file_data table, which link a card id and item id to thumbnail, HD
 * image and file paths, and implements HistoryFileDao on Room. The constructor builds one
 * insertion adapter and two reusable delete statements, all bound to the given database. Each
 * write method runs its statement between beginTransaction, setTransactionSuccessful and
 * endTransaction, so a failure rolls the change back. Each read method binds its arguments into a
 * pooled RoomSQLiteQuery, maps the cursor, then closes the cursor and releases the query. All DAO
 * methods except getImageCloneCursor first assert that they are not inside a suspending
 * transaction.
 */
package com.huawei.vassistant.phonebase.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryFileDao_Impl implements HistoryFileDao {
    /**
     * Database that every statement is compiled against and every transaction runs on.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole HistoryFileEntry objects with INSERT OR REPLACE, so a conflicting row is
     * overwritten rather than causing a failure.
     */
    public final EntityInsertionAdapter<HistoryFileEntry> __insertionAdapterOfHistoryFileEntry;

    /**
     * Reusable compiled statements; each use must pair acquire with release.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteItem;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public HistoryFileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryFileEntry = new EntityInsertionAdapter<HistoryFileEntry>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new _id, while a
                // nonzero id is written as given and OR REPLACE can overwrite the row already
                // holding it; for example, id 0 gets a fresh row and id 5 replaces row 5.
                return "INSERT OR REPLACE INTO `file_data` (`_id`,`card_id`,`item_id`,`type`,`thumbnail`,`hd_img`,`file`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryFileEntry value) {
                // Parameter indexes follow the column order in createQuery, from 1 for _id to 7
                // for file. Nullable strings bind NULL instead of failing.
                stmt.bindLong(1, value.getId());
                if (value.getCardId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCardId());
                }
                if (value.getItemId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getItemId());
                }
                // type is a primitive, so it is bound as a long and is never NULL.
                stmt.bindLong(4, value.getType());
                if (value.getThumbnail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnail());
                }
                if (value.getHdImg() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHdImg());
                }
                if (value.getFile() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFile());
                }
            }
        };
        this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null card id binds NULL, and because card_id = NULL is never true, nothing is
                // deleted.
                return "DELETE FROM file_data WHERE card_id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM file_data";
            }
        };
    }

    @Override
    public void insert(final List<HistoryFileEntry> files) {
        this.__db.assertNotSuspendingTransaction();
        // The whole list is inserted in one transaction, so either every entry is written or none
        // is.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHistoryFileEntry.insert(files);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteItem(final String id) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement may be handed out again, so release in the finally block returns it
        // even when execution throws.
        final SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        if (id == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, id);
        }
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released only after the transaction has ended.
            this.__preparedStmtOfDeleteItem.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public void deleteItemWithIds(List<Long> imageIds) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Builds one placeholder per id, so three ids give DELETE FROM file_data WHERE _id IN
        // (?,?,?).
        _stringBuilder.append("DELETE FROM file_data WHERE _id IN (");
        final int _inputSize = imageIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the SQL text changes with the list size, so it is
        // not pooled like the other statements.
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds in list order to match the placeholders; a null id binds NULL, which matches no
        // row.
        for (Long _item : imageIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<HistoryFileEntry> queryImagePath(String id) {
        // Returns every row for one card; a null id matches nothing and yields an empty list.
        final String _sql = "SELECT * FROM file_data where card_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfHdImg = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img");
            final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
            // Sized to the row count. Each row becomes one entry, and SQL NULL in a text column
            // becomes a null field.
            final List<HistoryFileEntry> _result = new ArrayList<HistoryFileEntry>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final HistoryFileEntry _item;
                _item = new HistoryFileEntry();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpCardId;
                if (_cursor.isNull(_cursorIndexOfCardId)) {
                    _tmpCardId = null;
                } else {
                    _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                }
                _item.setCardId(_tmpCardId);
                final String _tmpItemId;
                if (_cursor.isNull(_cursorIndexOfItemId)) {
                    _tmpItemId = null;
                } else {
                    _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
                }
                _item.setItemId(_tmpItemId);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpThumbnail;
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _tmpThumbnail = null;
                } else {
                    _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                }
                _item.setThumbnail(_tmpThumbnail);
                final String _tmpHdImg;
                if (_cursor.isNull(_cursorIndexOfHdImg)) {
                    _tmpHdImg = null;
                } else {
                    _tmpHdImg = _cursor.getString(_cursorIndexOfHdImg);
                }
                _item.setHdImg(_tmpHdImg);
                final String _tmpFile;
                if (_cursor.isNull(_cursorIndexOfFile)) {
                    _tmpFile = null;
                } else {
                    _tmpFile = _cursor.getString(_cursorIndexOfFile);
                }
                _item.setFile(_tmpFile);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception, so the cursor is closed and the query returned to
            // the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int querySameRecord(String cardId, String thumbnail, String hdImg, String filePath) {
        // Counts rows that match all four values exactly. A stored row (c1, t, h, f) gives 1 for
        // those arguments and 0 if any one differs; a null argument makes its comparison never
        // true, so the count is 0.
        final String _sql = "SELECT count(*) FROM file_data where card_id = ? AND thumbnail = ? AND hd_img = ? AND file =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (cardId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cardId);
        }
        _argIndex = 2;
        if (thumbnail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, thumbnail);
        }
        _argIndex = 3;
        if (hdImg == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hdImg);
        }
        _argIndex = 4;
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            // count(*) returns one row; the 0 fallback applies only if the cursor is empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int queryFilePath(String file) {
        // Counts rows holding this exact file path; 0 means no row has it, and a null path also
        // gives 0.
        final String _sql = "SELECT count(*) FROM file_data where file = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (file == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, file);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int queryImagePath(String thumbnail, String hdImg) {
        // Counts rows whose thumbnail and hd_img both match; this overload returns a count, while
        // the one-argument overload returns rows.
        final String _sql = "SELECT count(*) FROM file_data where thumbnail = ? AND hd_img =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (thumbnail == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, thumbnail);
        }
        _argIndex = 2;
        if (hdImg == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, hdImg);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor getImageCloneCursor() {
        final String _sql = "SELECT * FROM file_data";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cursor is returned open and the query is not released here, so the caller owns the
        // cursor and must close it.
        final Cursor _cursor = this.__db.query(_statement);
        return _cursor;
    }

    /**
     * Reports the type converters this DAO needs, which is none.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
