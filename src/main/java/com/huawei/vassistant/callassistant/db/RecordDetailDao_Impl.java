/*
 * Implements RecordDetailDao for the msg_record table. Inserts go through an
 * EntityInsertionAdapter that turns the bean's list into a string with
 * CallAssistantConverter.encryptBeanList before binding it. Reads reverse this with
 * decryptToBeanList. Both delete methods build an IN clause with one placeholder per id. Every
 * write runs in its own transaction on the shared RoomDatabase.
 */
package com.huawei.vassistant.callassistant.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.callassistant.bean.RecordDetailBean;

import java.util.Collections;
import java.util.List;

/**
 * 数据底层操作实现db
 *
 */
@SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
public final class RecordDetailDao_Impl implements RecordDetailDao {
    // Database shared with the other DAOs; it is used for every transaction, statement and query
    // here.
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<RecordDetailBean> __insertionAdapterOfRecordDetailBean;

    // One converter instance serves both binding on insert and decoding on read.
    public final CallAssistantConverter __callAssistantConverter = new CallAssistantConverter();

    public RecordDetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecordDetailBean = new EntityInsertionAdapter<RecordDetailBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns id 0 into NULL so SQLite assigns a fresh autoincrement id; a
                // bean with id 5 instead replaces row 5 through OR REPLACE.
                return "INSERT OR REPLACE INTO `msg_record` (`id`,`callId`,`list`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecordDetailBean value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCallId());
                // When the converter returns null, the column is bound to NULL instead of a
                // string.
                final String _tmp = __callAssistantConverter.encryptBeanList(value.getList());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
    }

    @Override
    public void insert(final RecordDetailBean beans) {
        // Room rejects this blocking call inside a suspending transaction; the insert then commits
        // only if the adapter does not throw.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecordDetailBean.insert(beans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteItemExceptId(final List<Long> foreignKeys) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM msg_record WHERE callId NOT IN (");
        // One placeholder per element, so [3, 7] gives NOT IN (?,?). An empty list gives NOT IN
        // (), which SQLite accepts and which matches every row.
        final int _inputSize = foreignKeys.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : foreignKeys) {
            // Null elements are bound as NULL; under SQL rules a NULL inside NOT IN makes the test
            // unknown, so no row matches it.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is compiled and bound before the transaction; only the execution runs
        // inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteItemWithId(final List<Long> foreignKeys) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM msg_record WHERE callId IN (");
        // Same placeholder building as deleteItemExceptId; here an empty list gives IN (), which
        // matches no row.
        final int _inputSize = foreignKeys.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : foreignKeys) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public RecordDetailBean getSingleDetailBean(final long callId) {
        final String _sql = "SELECT * FROM msg_record WHERE callId = ? LIMIT 1";
        // Taken from Room's statement pool with one argument slot and returned in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, callId);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied, and null means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the column is missing, so a schema mismatch fails here instead
            // of reading wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
            final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
            final RecordDetailBean _result;
            if (_cursor.moveToFirst()) {
                final RecordDetailBean _tmpResult = new RecordDetailBean();
                final int _tmpId;
                // The id is read as an int to match the bean's setter, although the column is a
                // SQLite INTEGER.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _tmpResult.setId(_tmpId);
                final long _tmpCallId;
                _tmpCallId = _cursor.getLong(_cursorIndexOfCallId);
                _tmpResult.setCallId(_tmpCallId);
                final String _tmp;
                // A NULL column reaches decryptToBeanList as null, not as an empty string.
                if (_cursor.isNull(_cursorIndexOfList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfList);
                }
                _tmpResult.setList(__callAssistantConverter.decryptToBeanList(_tmp));
                _result = _tmpResult;
            } else {
                // No matching row gives null, which executeWithRetry treats as a miss and queries
                // again.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverterClasses() {
        // Returns an empty list; CallRecordDataBase_Impl reports it as RecordDetailDao's required
        // converters.
        return Collections.emptyList();
    }
}
