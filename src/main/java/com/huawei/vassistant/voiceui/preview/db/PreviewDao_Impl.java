/*
 * Implements PreviewDao on top of a RoomDatabase with explicitly bound SQLite statements. Inserts
 * go through an insertion adapter that is built once in the constructor and reused. Deletes build
 * an IN list sized to the argument, and the query reads a cursor into new PreviewBean objects.
 * Each write runs in its own transaction, which is committed only if the statement finishes
 * without throwing. Every method first asserts that it is not called from inside a suspending
 * transaction.
 */
package com.huawei.vassistant.voiceui.preview.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.voiceui.preview.bean.PreviewBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PreviewDao_Impl implements PreviewDao {
    // Shared by all three operations; statements are compiled and transactions opened on it.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<PreviewBean> __insertionAdapterOfPreviewBean;

    public PreviewDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles the INSERT OR REPLACE statement and reuses it. bind fills its six
        // placeholders in the same order as the column list.
        this.__insertionAdapterOfPreviewBean = new EntityInsertionAdapter<PreviewBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE removes any row with the same _id before inserting. A repeated id
                // therefore overwrites all six columns, including ones left null in the new bean.
                return "INSERT OR REPLACE INTO `preview_doc_data` (`_id`,`sourceCardId`,`secondCardId`,`sourceFilePath`,`secondFilePath`,`uid_hash`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PreviewBean value) {
                // Nulls are bound explicitly. For _id, a null fails on the NOT NULL column; for
                // the other columns it stores NULL.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getSourceCardId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSourceCardId());
                }

                if (value.getSecondCardId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSecondCardId());
                }

                if (value.getSourceFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSourceFilePath());
                }

                if (value.getSecondFilePath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSecondFilePath());
                }
                if (value.getUidHash() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getUidHash());
                }
            }
        };
    }

    @Override
    public void deleteItemWithIds(List<String> ids) {
        __db.assertNotSuspendingTransaction();
        // The placeholder count must match ids, so the SQL is rebuilt on each call. For example,
        // two ids give "DELETE FROM preview_doc_data WHERE _id IN (?,?)".
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM preview_doc_data WHERE _id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : ids) {
            // A null id binds NULL, which never equals any _id under SQL comparison, so it deletes
            // nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction opens; only the delete itself runs inside it.
        // Without setTransactionSuccessful, the endTransaction in finally rolls the delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(PreviewBean previewBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and the finally block
            // rolls the row back.
            __insertionAdapterOfPreviewBean.insert(previewBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PreviewBean> queryByUid(String uidHash) {
        // The parameter sits on the left of the comparison. A null uidHash binds NULL, and NULL =
        // uid_hash is never true, so the result is empty. Rows whose uid_hash is NULL are likewise
        // never returned.
        final String _sql = "SELECT * FROM preview_doc_data WHERE ?= uid_hash";
        // The statement comes from a shared pool with one argument slot and must be released,
        // which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uidHash == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uidHash);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved by name once, before iterating. A missing column
            // throws rather than letting the loop read the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfSourceCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceCardId");
            final int _cursorIndexOfSecondCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "secondCardId");
            final int _cursorIndexOfSourceFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceFilePath");
            final int _cursorIndexOfSecondFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "secondFilePath");
            final int _cursorIndexOfUidHash = CursorUtil.getColumnIndexOrThrow(_cursor, "uid_hash");
            // Sized to the row count, so adding every row needs no growth.
            final List<PreviewBean> _result = new ArrayList<PreviewBean>(_cursor.getCount());
            // Each row becomes a new bean. NULL cells are copied as null fields, not as empty
            // strings.
            while(_cursor.moveToNext()) {
                final com.huawei.vassistant.voiceui.preview.bean.PreviewBean _item;
                _item = new com.huawei.vassistant.voiceui.preview.bean.PreviewBean();
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpSourceCardId;
                if (_cursor.isNull(_cursorIndexOfSourceCardId)) {
                    _tmpSourceCardId = null;
                } else {
                    _tmpSourceCardId = _cursor.getString(_cursorIndexOfSourceCardId);
                }
                _item.setSourceCardId(_tmpSourceCardId);
                final String _tmpSecondCardId;
                if (_cursor.isNull(_cursorIndexOfSecondCardId)) {
                    _tmpSecondCardId = null;
                } else {
                    _tmpSecondCardId = _cursor.getString(_cursorIndexOfSecondCardId);
                }
                _item.setSecondCardId(_tmpSecondCardId);
                final String _tmpSourceFilePath;
                if (_cursor.isNull(_cursorIndexOfSourceFilePath)) {
                    _tmpSourceFilePath = null;
                } else {
                    _tmpSourceFilePath = _cursor.getString(_cursorIndexOfSourceFilePath);
                }
                _item.setSourceFilePath(_tmpSourceFilePath);
                final String _tmpSecondFilePath;
                if (_cursor.isNull(_cursorIndexOfSecondFilePath)) {
                    _tmpSecondFilePath = null;
                } else {
                    _tmpSecondFilePath = _cursor.getString(_cursorIndexOfSecondFilePath);
                }
                _item.setSecondFilePath(_tmpSecondFilePath);
                final String _tmpUidHash;
                if (_cursor.isNull(_cursorIndexOfUidHash)) {
                    _tmpUidHash = null;
                } else {
                    _tmpUidHash = _cursor.getString(_cursorIndexOfUidHash);
                }
                _item.setUidHash(_tmpUidHash);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement in finally frees both even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because every column maps to String and needs no type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();

    }
}
