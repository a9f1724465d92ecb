/*
 * Stores, patches and reads rows of the SQLite table greeting_card_data for Room, turning each row
 * into a HistoryGreetingCardEntry and back. All work goes through one RoomDatabase: an insertion
 * adapter and two shared UPDATE statements are built in the constructor and reused by the write
 * methods, and each write runs inside a transaction begun and ended in try/finally. The three read
 * methods each take a pooled RoomSQLiteQuery, bind one key, map every column of the matching rows
 * into new entries, and always close the cursor and release the query afterwards. Columns are
 * bound and read by position in insert and by name in the queries, so both must follow the same
 * column list.
 */
package com.huawei.vassistant.phonebase.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements HistoryGreetingCardDao on top of Room's statement helpers; every field is final and
 * set once in the constructor, so one instance can serve repeated calls on the same database.
 */
public final class HistoryGreetingCardDao_Impl implements HistoryGreetingCardDao {
    /**
     * Database that owns every statement and transaction used here; the adapter, the shared
     * statements and DBUtil.query all run against it.
     */
    public final RoomDatabase __db;

    /**
     * Inserts entries with INSERT OR REPLACE, so a row whose key clashes with an existing row
     * replaces it instead of failing the insert.
     */
    public final EntityInsertionAdapter<HistoryGreetingCardEntry> __insertionAdapterOfHistoryGreetingCardEntry;

    /**
     * Reusable statement for rewriting the hd_img column of one item; each use must pair acquire
     * with release.
     */
    public final SharedSQLiteStatement __preparedStmtOfHdImgUpdate;

    /**
     * Reusable statement for rewriting the thumbnail column of one item, used the same way as the
     * hd_img statement.
     */
    public final SharedSQLiteStatement __preparedStmtOfThumbnailUpdate;

    /**
     * Only defines the SQL text and binding logic of the three writers; nothing is run against the
     * database here.
     */
    public HistoryGreetingCardDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryGreetingCardEntry = new EntityInsertionAdapter<HistoryGreetingCardEntry>(__db) {
            public String createQuery() {
                // The column list fixes the placeholder positions used in bind: item_id is 1,
                // hd_img is 8, signature is 11 and EVALUATION is 12, so adding or reordering a
                // column means changing both places together.
                return "INSERT OR REPLACE INTO `greeting_card_data` (`item_id`,`card_id`,`thumbnail_key`,`thumbnail_url`,`thumbnail`,`hd_img_key`,`hd_img_url`,`hd_img`,`risk_control_result`,`greetings`,`signature`,`EVALUATION`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds one entry into the twelve placeholders; each string getter is checked first so
            // a null field is stored as SQL NULL rather than passed to bindString.
            public void bind(SupportSQLiteStatement stmt, HistoryGreetingCardEntry value) {
                if (value.getItemId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getItemId());
                }
                if (value.getCardId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCardId());
                }
                if (value.getThumbnailKey() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnailKey());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getThumbnailUrl());
                }
                if (value.getThumbnail() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getThumbnail());
                }
                if (value.getHdImgKey() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHdImgKey());
                }
                if (value.getHdImgUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHdImgUrl());
                }
                if (value.getHdImg() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getHdImg());
                }
                if (value.getRiskControlResult() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getRiskControlResult());
                }
                if (value.getGreetings() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getGreetings());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSignature());
                }
                // The evaluated flag is stored as an integer, 1 for true and 0 for false; the
                // readers turn any non-zero value back into true.
                stmt.bindLong(12, value.isEvaluated() ? 1 : 0);
            }
        };
        // Placeholder 1 is the new thumbnail value and placeholder 2 is the item_id filter, the
        // reverse of the argument order of updateThumbnailPath.
        this.__preparedStmtOfThumbnailUpdate = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE greeting_card_data SET thumbnail =? WHERE item_id =?";
            }
        };
        // Same shape as the thumbnail statement but writes hd_img; placeholder 1 is the value,
        // placeholder 2 the item_id.
        this.__preparedStmtOfHdImgUpdate = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "UPDATE greeting_card_data SET hd_img =? WHERE item_id =?";
            }
        };
    }

    /**
     * Writes the whole list inside one transaction: if any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls everything back, so either every entry is stored or none
     * is; an empty list stores nothing.
     */
    public void insert(List<HistoryGreetingCardEntry> entries) {
        // Room check that this blocking call is not made from inside a suspending transaction,
        // which would otherwise run on a different connection.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfHistoryGreetingCardEntry.insert(entries);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the number of rows whose item_id matched. A null itemId binds NULL, and item_id =
     * NULL is never true in SQL, so that call changes nothing and returns 0.
     */
    public int updateThumbnailPath(String itemId, String absolutePath) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfThumbnailUpdate.acquire();
        // A null absolutePath is bound as NULL, which clears the stored thumbnail of the matched
        // rows.
        if (absolutePath == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, absolutePath);
        }
        if (itemId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, itemId);
        }
        // Binding happens before the transaction starts; only the execute step is covered, and its
        // result is kept only when setTransactionSuccessful has run.
        this.__db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            // The transaction is ended before the statement is released, and both happen even when
            // executeUpdateDelete throws, so the shared statement is handed back for the next
            // caller.
            this.__db.endTransaction();
            this.__preparedStmtOfThumbnailUpdate.release(stmt);
        }
    }

    /**
     * Works like updateThumbnailPath but writes hd_img; it returns the matched row count, which is
     * 0 for an unknown or null itemId.
     */
    public int updateHdImagePath(String itemId, String absolutePath) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfHdImgUpdate.acquire();
        if (absolutePath == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, absolutePath);
        }
        if (itemId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, itemId);
        }
        this.__db.beginTransaction();
        try {
            int result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfHdImgUpdate.release(stmt);
        }
    }

    /**
     * Returns every row with the given card_id as a new list, which is empty when nothing matches
     * or when queryCardId is null; without ORDER BY the row order is whatever SQLite returns.
     */
    public List<HistoryGreetingCardEntry> queryHistoryByCardId(String queryCardId) {
        // The pooled query is sized for exactly one argument, the card_id bound just below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM greeting_card_data WHERE card_id =?", 1);
        if (queryCardId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, queryCardId);
        }
        this.__db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor and null passes no cancellation signal, so the
        // query runs directly on the database to completion.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if a column is missing, so a schema change that drops or renames one fails
            // here instead of filling entries with wrong data.
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            int _cursorIndexOfThumbnailKey = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_key");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfHdImgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_key");
            int _cursorIndexOfHdImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_url");
            int _cursorIndexOfHdImg = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img");
            int _cursorIndexOfRiskControlResult = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_result");
            int _cursorIndexOfGreetings = CursorUtil.getColumnIndexOrThrow(_cursor, "greetings");
            int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            int _cursorIndexOfEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "EVALUATION");
            // Sized from the cursor's row count so the list does not grow while rows are added.
            List<HistoryGreetingCardEntry> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HistoryGreetingCardEntry _item = new HistoryGreetingCardEntry();
                // Each string column is checked with isNull first, so a NULL in the table becomes
                // a null field on the entry.
                _item.setItemId(_cursor.isNull(_cursorIndexOfItemId) ? null : _cursor.getString(_cursorIndexOfItemId));
                _item.setCardId(_cursor.isNull(_cursorIndexOfCardId) ? null : _cursor.getString(_cursorIndexOfCardId));
                _item.setThumbnailKey(_cursor.isNull(_cursorIndexOfThumbnailKey) ? null : _cursor.getString(_cursorIndexOfThumbnailKey));
                _item.setThumbnailUrl(_cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl));
                _item.setThumbnail(_cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail));
                _item.setHdImgKey(_cursor.isNull(_cursorIndexOfHdImgKey) ? null : _cursor.getString(_cursorIndexOfHdImgKey));
                _item.setHdImgUrl(_cursor.isNull(_cursorIndexOfHdImgUrl) ? null : _cursor.getString(_cursorIndexOfHdImgUrl));
                _item.setHdImg(_cursor.isNull(_cursorIndexOfHdImg) ? null : _cursor.getString(_cursorIndexOfHdImg));
                _item.setRiskControlResult(_cursor.isNull(_cursorIndexOfRiskControlResult) ? null : _cursor.getString(_cursorIndexOfRiskControlResult));
                _item.setGreetings(_cursor.isNull(_cursorIndexOfGreetings) ? null : _cursor.getString(_cursorIndexOfGreetings));
                _item.setSignature(_cursor.isNull(_cursorIndexOfSignature) ? null : _cursor.getString(_cursorIndexOfSignature));
                // EVALUATION is read as an int and compared to zero: a stored 1 gives true and a
                // stored 0 gives false.
                _item.setEvaluated(_cursor.getInt(_cursorIndexOfEvaluated) != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both normal return and exception, closing the cursor and returning the query
            // object to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the single entry whose hd_img_key matches, or null when none does; if several rows
     * share the key only the first returned by SQLite is mapped, and a null key always yields
     * null.
     */
    public HistoryGreetingCardEntry queryHistoryByHdImageKey(String queryHdImageKey) {
        HistoryGreetingCardEntry _result;
        // One-argument pooled query; the argument is the hd_img_key bound below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM greeting_card_data WHERE hd_img_key =?", 1);
        if (queryHdImageKey == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, queryHdImageKey);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            int _cursorIndexOfThumbnailKey = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_key");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfHdImgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_key");
            int _cursorIndexOfHdImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_url");
            int _cursorIndexOfHdImg = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img");
            int _cursorIndexOfRiskControlResult = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_result");
            int _cursorIndexOfGreetings = CursorUtil.getColumnIndexOrThrow(_cursor, "greetings");
            int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            int _cursorIndexOfEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "EVALUATION");
            // moveToFirst is false on an empty cursor, which leads to the null result; otherwise
            // only this first row is read.
            if (_cursor.moveToFirst()) {
                HistoryGreetingCardEntry historyGreetingCardEntry = new HistoryGreetingCardEntry();
                historyGreetingCardEntry.setItemId(_cursor.isNull(_cursorIndexOfItemId) ? null : _cursor.getString(_cursorIndexOfItemId));
                historyGreetingCardEntry.setCardId(_cursor.isNull(_cursorIndexOfCardId) ? null : _cursor.getString(_cursorIndexOfCardId));
                historyGreetingCardEntry.setThumbnailKey(_cursor.isNull(_cursorIndexOfThumbnailKey) ? null : _cursor.getString(_cursorIndexOfThumbnailKey));
                historyGreetingCardEntry.setThumbnailUrl(_cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl));
                historyGreetingCardEntry.setThumbnail(_cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail));
                historyGreetingCardEntry.setHdImgKey(_cursor.isNull(_cursorIndexOfHdImgKey) ? null : _cursor.getString(_cursorIndexOfHdImgKey));
                historyGreetingCardEntry.setHdImgUrl(_cursor.isNull(_cursorIndexOfHdImgUrl) ? null : _cursor.getString(_cursorIndexOfHdImgUrl));
                historyGreetingCardEntry.setHdImg(_cursor.isNull(_cursorIndexOfHdImg) ? null : _cursor.getString(_cursorIndexOfHdImg));
                historyGreetingCardEntry.setRiskControlResult(_cursor.isNull(_cursorIndexOfRiskControlResult) ? null : _cursor.getString(_cursorIndexOfRiskControlResult));
                historyGreetingCardEntry.setGreetings(_cursor.isNull(_cursorIndexOfGreetings) ? null : _cursor.getString(_cursorIndexOfGreetings));
                historyGreetingCardEntry.setSignature(_cursor.isNull(_cursorIndexOfSignature) ? null : _cursor.getString(_cursorIndexOfSignature));
                historyGreetingCardEntry.setEvaluated(_cursor.getInt(_cursorIndexOfEvaluated) != 0);
                _result = historyGreetingCardEntry;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the entry with the given item_id or null when none exists; it reads columns exactly
     * as the other two queries do, and a null id always gives null because item_id = NULL never
     * matches.
     */
    public HistoryGreetingCardEntry queryHistoryByItemId(String queryItemId) {
        HistoryGreetingCardEntry _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM greeting_card_data WHERE item_id =?", 1);
        if (queryItemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, queryItemId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
            int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            int _cursorIndexOfThumbnailKey = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_key");
            int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            int _cursorIndexOfHdImgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_key");
            int _cursorIndexOfHdImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img_url");
            int _cursorIndexOfHdImg = CursorUtil.getColumnIndexOrThrow(_cursor, "hd_img");
            int _cursorIndexOfRiskControlResult = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_control_result");
            int _cursorIndexOfGreetings = CursorUtil.getColumnIndexOrThrow(_cursor, "greetings");
            int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            int _cursorIndexOfEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "EVALUATION");
            // Only the first row is mapped; any further rows with the same item_id are ignored.
            if (_cursor.moveToFirst()) {
                HistoryGreetingCardEntry historyGreetingCardEntry = new HistoryGreetingCardEntry();
                historyGreetingCardEntry.setItemId(_cursor.isNull(_cursorIndexOfItemId) ? null : _cursor.getString(_cursorIndexOfItemId));
                historyGreetingCardEntry.setCardId(_cursor.isNull(_cursorIndexOfCardId) ? null : _cursor.getString(_cursorIndexOfCardId));
                historyGreetingCardEntry.setThumbnailKey(_cursor.isNull(_cursorIndexOfThumbnailKey) ? null : _cursor.getString(_cursorIndexOfThumbnailKey));
                historyGreetingCardEntry.setThumbnailUrl(_cursor.isNull(_cursorIndexOfThumbnailUrl) ? null : _cursor.getString(_cursorIndexOfThumbnailUrl));
                historyGreetingCardEntry.setThumbnail(_cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail));
                historyGreetingCardEntry.setHdImgKey(_cursor.isNull(_cursorIndexOfHdImgKey) ? null : _cursor.getString(_cursorIndexOfHdImgKey));
                historyGreetingCardEntry.setHdImgUrl(_cursor.isNull(_cursorIndexOfHdImgUrl) ? null : _cursor.getString(_cursorIndexOfHdImgUrl));
                historyGreetingCardEntry.setHdImg(_cursor.isNull(_cursorIndexOfHdImg) ? null : _cursor.getString(_cursorIndexOfHdImg));
                historyGreetingCardEntry.setRiskControlResult(_cursor.isNull(_cursorIndexOfRiskControlResult) ? null : _cursor.getString(_cursorIndexOfRiskControlResult));
                historyGreetingCardEntry.setGreetings(_cursor.isNull(_cursorIndexOfGreetings) ? null : _cursor.getString(_cursorIndexOfGreetings));
                historyGreetingCardEntry.setSignature(_cursor.isNull(_cursorIndexOfSignature) ? null : _cursor.getString(_cursorIndexOfSignature));
                historyGreetingCardEntry.setEvaluated(_cursor.getInt(_cursorIndexOfEvaluated) != 0);
                _result = historyGreetingCardEntry;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list because every column here is a plain string or an integer flag, so no
     * type converters are needed to read or write the entries.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
