/*
 * Stores BookInfo rows in the SQLite table book through Room and reads them back as an observable
 * stream. updateData writes a whole list inside one transaction with an INSERT OR REPLACE
 * statement, whose nineteen placeholders the insertion adapter's bind method fills from each
 * BookInfo. queryDataList builds a Flow that runs SELECT * FROM book and maps each cursor row back
 * into a BookInfo. Both directions share one ColumnContentConverter, which turns the additions map
 * into text on write and back into a map on read, so the two conversions must stay matched.
 * getTableName and both clearWithoutNotify overloads forward to BookDao.DefaultImpls.
 */
package com.huawei.vassistant.fusion.repository.data.book;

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

/**
 * Implements BookDao against the RoomDatabase given to the constructor, and every read and write
 * goes through that single database object.
 */
@SuppressWarnings("unchecked")
public final class BookDao_Impl implements BookDao {
    /**
     * Used to open transactions and run queries, and also handed to the insertion adapter, which
     * prepares its statement against it.
     */
    private final RoomDatabase __db;

    /**
     * Prepares the INSERT OR REPLACE statement and binds each BookInfo into it. It is assigned in
     * the constructor, so it is set for the whole life of the object.
     */
    private final EntityInsertionAdapter<com.huawei.vassistant.fusion.repository.data.book.BookInfo> __insertionAdapterOfBookInfo;

    /**
     * Shared by bind and queryDataList for the additions column: text written through mapToString
     * is read back through stringToMap on this same instance.
     */
    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

    /**
     * The adapter is built here rather than at its field declaration because it needs the database
     * passed in.
     */
    public BookDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookInfo = new EntityInsertionAdapter<BookInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts with an existing one replaces it instead
                // of failing, so updateData acts as an upsert. The column order here fixes
                // placeholder positions 1 to 19, which bind must follow exactly.
                return "INSERT OR REPLACE INTO `book` (`id`,`bookId`,`name`,`abilityId`,`bookChannelUrl`,`bookshelfUrl`,`bookName`,`author`,`coverWap`,`introduction`,`clickNum`,`status`,`totalWordSize`,`tag`,`readerUrl`,`bookType`,`columnId`,`extInfo`,`additions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.huawei.vassistant.fusion.repository.data.book.BookInfo value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getBookId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getBookId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getAbilityId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAbilityId());
                }
                if (value.getBookChannelUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBookChannelUrl());
                }
                if (value.getBookshelfUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBookshelfUrl());
                }
                if (value.getBookName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBookName());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthor());
                }
                if (value.getCoverWap() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getCoverWap());
                }
                if (value.getIntroduction() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getIntroduction());
                }
                // clickNum, status and totalWordSize are bound with bindString, so these columns
                // hold text even where the values look numeric.
                if (value.getClickNum() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getClickNum());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                if (value.getTotalWordSize() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTotalWordSize());
                }
                if (value.getTag() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTag());
                }
                if (value.getReaderUrl() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getReaderUrl());
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getBookType());
                }
                if (value.getColumnId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getColumnId());
                }
                if (value.getExtInfo() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getExtInfo());
                }
                // additions is converted first, and the null check applies to the converter's
                // output rather than to the map itself. If the converter returns null, placeholder
                // 19 gets NULL.
                final String _tmp;
                _tmp = __columnContentConverter.mapToString(value.getAdditions());
                if (_tmp == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp);
                }
            }
        };
    }

    @Override
    public String getTableName() {
        // Delegates to the interface's default implementation. The table name comes from there,
        // not from this class.
        return BookDao.DefaultImpls.getTableName(this);
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] bindArgs, Continuation<? super Boolean> $completion) {
        // Passes the SQL, its bind arguments and the continuation through unchanged. Under the
        // Kotlin suspend convention, the returned Object is either the Boolean result or the
        // suspension marker.
        return BookDao.DefaultImpls.clearWithoutNotify(this, sql, bindArgs, $completion);
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> $completion) {
        // Same delegation for the overload that takes no SQL of its own.
        return BookDao.DefaultImpls.clearWithoutNotify(this, $completion);
    }

    @Override
    public void updateData(final List<? extends BookInfo> list) {
        // Fails fast if called from inside a suspending transaction, which this thread-bound
        // blocking transaction cannot join.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfBookInfo.insert(list);
            // Without this mark, endTransaction rolls back every row inserted above.
            this.__db.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction is closed even when insert throws. In that case
            // the success mark was never set, so the work is rolled back.
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<com.huawei.vassistant.fusion.repository.data.book.BookInfo>> queryDataList() {
        final String _sql = "SELECT * FROM book";
        // The statement has zero bind arguments and is reused by every run of call(), so it cannot
        // be released after a single query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means the query is not wrapped in a transaction. The table list {"book"} is what
        // the invalidation tracker watches, so writes made through updateData cause a fresh
        // emission.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"book"}, new Callable<List<com.huawei.vassistant.fusion.repository.data.book.BookInfo>>() {
            @Override
            public void finalize() {
                // Hands the statement back to the pool only when the callable itself is finalized,
                // because the Flow may run the query many times.
                _statement.release();
            }

            @Override
            public List<com.huawei.vassistant.fusion.repository.data.book.BookInfo> call() throws Exception {
                // false means the cursor is not copied into memory first, and null means no
                // cancellation signal is attached.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run. A missing column throws
                    // IllegalArgumentException rather than reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
                    final int _cursorIndexOfBookChannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookChannelUrl");
                    final int _cursorIndexOfBookshelfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bookshelfUrl");
                    final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCoverWap = CursorUtil.getColumnIndexOrThrow(_cursor, "coverWap");
                    final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction");
                    final int _cursorIndexOfClickNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clickNum");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTotalWordSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalWordSize");
                    final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
                    final int _cursorIndexOfReaderUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "readerUrl");
                    final int _cursorIndexOfBookType = CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
                    // Presized to the row count. An empty table yields an empty list, never null.
                    final List<com.huawei.vassistant.fusion.repository.data.book.BookInfo> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.huawei.vassistant.fusion.repository.data.book.BookInfo _item;
                        final String _tmpId;
                        // Each column is checked with isNull before getString, so NULL columns
                        // become null fields, matching how bind stored them.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpAbilityId;
                        if (_cursor.isNull(_cursorIndexOfAbilityId)) {
                            _tmpAbilityId = null;
                        } else {
                            _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
                        }
                        final String _tmpBookChannelUrl;
                        if (_cursor.isNull(_cursorIndexOfBookChannelUrl)) {
                            _tmpBookChannelUrl = null;
                        } else {
                            _tmpBookChannelUrl = _cursor.getString(_cursorIndexOfBookChannelUrl);
                        }
                        final String _tmpBookshelfUrl;
                        if (_cursor.isNull(_cursorIndexOfBookshelfUrl)) {
                            _tmpBookshelfUrl = null;
                        } else {
                            _tmpBookshelfUrl = _cursor.getString(_cursorIndexOfBookshelfUrl);
                        }
                        final String _tmpBookName;
                        if (_cursor.isNull(_cursorIndexOfBookName)) {
                            _tmpBookName = null;
                        } else {
                            _tmpBookName = _cursor.getString(_cursorIndexOfBookName);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCoverWap;
                        if (_cursor.isNull(_cursorIndexOfCoverWap)) {
                            _tmpCoverWap = null;
                        } else {
                            _tmpCoverWap = _cursor.getString(_cursorIndexOfCoverWap);
                        }
                        final String _tmpIntroduction;
                        if (_cursor.isNull(_cursorIndexOfIntroduction)) {
                            _tmpIntroduction = null;
                        } else {
                            _tmpIntroduction = _cursor.getString(_cursorIndexOfIntroduction);
                        }
                        final String _tmpClickNum;
                        if (_cursor.isNull(_cursorIndexOfClickNum)) {
                            _tmpClickNum = null;
                        } else {
                            _tmpClickNum = _cursor.getString(_cursorIndexOfClickNum);
                        }
                        final String _tmpStatus;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final String _tmpTotalWordSize;
                        if (_cursor.isNull(_cursorIndexOfTotalWordSize)) {
                            _tmpTotalWordSize = null;
                        } else {
                            _tmpTotalWordSize = _cursor.getString(_cursorIndexOfTotalWordSize);
                        }
                        final String _tmpTag;
                        if (_cursor.isNull(_cursorIndexOfTag)) {
                            _tmpTag = null;
                        } else {
                            _tmpTag = _cursor.getString(_cursorIndexOfTag);
                        }
                        final String _tmpReaderUrl;
                        if (_cursor.isNull(_cursorIndexOfReaderUrl)) {
                            _tmpReaderUrl = null;
                        } else {
                            _tmpReaderUrl = _cursor.getString(_cursorIndexOfReaderUrl);
                        }
                        final String _tmpBookType;
                        if (_cursor.isNull(_cursorIndexOfBookType)) {
                            _tmpBookType = null;
                        } else {
                            _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                        }
                        final String _tmpColumnId;
                        if (_cursor.isNull(_cursorIndexOfColumnId)) {
                            _tmpColumnId = null;
                        } else {
                            _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
                        }
                        final String _tmpExtInfo;
                        if (_cursor.isNull(_cursorIndexOfExtInfo)) {
                            _tmpExtInfo = null;
                        } else {
                            _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
                        }
                        // The additions text, including null when the column is NULL, always goes
                        // through stringToMap, so the converter decides what a missing value
                        // becomes.
                        final Map<?, ?> _tmpAdditions;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAdditions)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAdditions);
                        }
                        _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
                        // Arguments follow the same column order as the INSERT statement. A change
                        // to BookInfo's constructor must be made here and in bind together.
                        _item = new com.huawei.vassistant.fusion.repository.data.book.BookInfo(_tmpId, _tmpBookId, _tmpName, _tmpAbilityId, _tmpBookChannelUrl, _tmpBookshelfUrl, _tmpBookName, _tmpAuthor, _tmpCoverWap, _tmpIntroduction, _tmpClickNum, _tmpStatus, _tmpTotalWordSize, _tmpTag, _tmpReaderUrl, _tmpBookType, _tmpColumnId, _tmpExtInfo, _tmpAdditions);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when mapping a row throws.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Reports no required type converters. ColumnContentConverter is instantiated directly as a
     * field of this class.
     */
    public static List<java.lang.Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
