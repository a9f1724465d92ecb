/*
 * Stores and reads chat-history cards in the SQLite table card_data through Room, turning each row
 * into a HistoryCardEntry with ten columns. Every write opens its own transaction, binds its
 * parameters by position and ends the transaction in a finally block. Fixed-text deletes reuse
 * precompiled SharedSQLiteStatement objects, acquired before the call and released after it, while
 * the two list-based deletes build SQL with one placeholder per list element. Reads take a pooled
 * RoomSQLiteQuery, run it through DBUtil, copy each cursor row into a new entry, and then close
 * the cursor and release the query in finally. Most reads and deletes filter by agentId, and most
 * also by uid_hash; a null argument binds SQL NULL, which an equality, IN or LIKE test never
 * matches, so such a call finds or removes nothing.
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

import com.huawei.vassistant.service.chathistory.HistoryCardEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements HistoryCardDao on top of one RoomDatabase. Public methods keep a fixed pattern: guard
 * call, bind, run, then clean up in finally so the cursor, statement and transaction are released
 * even when SQL throws.
 */
public final class HistoryCardDao_Impl implements HistoryCardDao {

    /**
     * Database that every statement, query and transaction in this class runs against; all work
     * goes through it.
     */
    public final RoomDatabase db;
    /**
     * Writes one HistoryCardEntry per insert call, mapping its getters onto the ten columns of
     * card_data in the order the INSERT lists them.
     */
    public final EntityInsertionAdapter<HistoryCardEntry> insertionAdapter;
    /**
     * Reusable delete of one agent's rows created strictly before a cutoff time, used by
     * deleteBeforeTime.
     */
    public final SharedSQLiteStatement deleteOlderStatement;
    /**
     * Reusable delete of every row for one agentId and uid_hash pair, used by deleteAllByUser.
     */
    public final SharedSQLiteStatement deleteUserStatement;
    /**
     * Reusable delete limited to one agentId, uid_hash and numeric type, used by
     * deleteCardsByType.
     */
    public final SharedSQLiteStatement deleteTypeStatement;
    /**
     * Reusable delete of one agentId and uid_hash pair's rows whose create_time is not zero, used
     * by deleteCardsByAgentIdexExcludesHeader.
     */
    public final SharedSQLiteStatement deleteNonHeaderStatement;

    /**
     * Builds the adapter and the four shared statements once per DAO. They only supply SQL text
     * here; nothing is compiled or executed until a method uses them.
     */
    public HistoryCardDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<HistoryCardEntry>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that conflicts on a unique or primary key column
                // take the place of the old row instead of failing. The column list order fixes
                // the bind positions 1 to 10 used below, so the two must change together.
                return "INSERT OR REPLACE INTO `card_data` (`_id`,`dialog_id`,`type`,`name`,`source`,`create_time`,`content`,`uid_hash`,`content_text_256`,`agentId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, HistoryCardEntry historyCardEntry) {
                // Each nullable String column binds SQL NULL when the getter returns null, because
                // bindString does not take null; int and long fields go straight to bindLong.
                if (historyCardEntry.getId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, historyCardEntry.getId());
                }
                if (historyCardEntry.getDialogId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, historyCardEntry.getDialogId());
                }
                // Position 3 is type, an int widened to long by bindLong; positions 5 and 6 follow
                // the same pattern for source and create_time.
                supportSQLiteStatement.bindLong(3, historyCardEntry.getType());
                if (historyCardEntry.getName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, historyCardEntry.getName());
                }
                supportSQLiteStatement.bindLong(5, historyCardEntry.getSource());
                supportSQLiteStatement.bindLong(6, historyCardEntry.getCreateTime());
                if (historyCardEntry.getContent() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, historyCardEntry.getContent());
                }
                if (historyCardEntry.getUidHash() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, historyCardEntry.getUidHash());
                }
                if (historyCardEntry.getContentText() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, historyCardEntry.getContentText());
                }
                if (historyCardEntry.getAgentId() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, historyCardEntry.getAgentId());
                }
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Strict less-than: a row whose create_time equals the cutoff is kept.
                return "DELETE FROM card_data where agentId = ? and create_time < ?";
            }
        };
        this.deleteUserStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes a user's cards for one agent regardless of time or type.
                return "DELETE FROM card_data where agentId = ? and uid_hash=?";
            }
        };
        this.deleteTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Adds a type match to the user filter, so only cards of that numeric type are
                // removed.
                return "DELETE FROM card_data where agentId = ? and uid_hash = ? and type = ?";
            }
        };
        this.deleteNonHeaderStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Only rows with create_time exactly 0 survive for that agent and user, so callers
                // can wipe everything else while keeping those rows.
                return "DELETE FROM card_data where agentId = ? and uid_hash = ? and create_time != 0";
            }
        };
    }

    /**
     * All entity fields are String, int or long, which bind and read directly, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(HistoryCardEntry historyCardEntry) {
        // The guard runs before the transaction opens, so a rejected call leaves no transaction
        // half begun.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The adapter acquires, binds, runs and releases its own shared statement inside this
            // transaction.
            this.insertionAdapter.insert(historyCardEntry);
            this.db.setTransactionSuccessful();
        } finally {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back.
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteByContentText(String str, List<String> list) {
        this.db.assertNotSuspendingTransaction();
        // Builds the IN list with as many placeholders as the list has elements. For two texts the
        // SQL ends with "in (?,?)", giving three parameters in total.
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM card_data where agentId = ");
        newStringBuilder.append("?");
        newStringBuilder.append(" and content_text_256 in (");
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        // Compiled fresh for each call, because the placeholder count depends on the list size and
        // the statement cannot be shared.
        SupportSQLiteStatement compileStatement = this.db.compileStatement(newStringBuilder.toString());
        if (str == null) {
            compileStatement.bindNull(1);
        } else {
            compileStatement.bindString(1, str);
        }
        // The agentId takes position 1, so list values start at 2; with texts "a" and "b", "a"
        // binds to 2 and "b" to 3.
        int i = 2;
        for (String str2 : list) {
            // A null list element binds NULL and matches no row, since IN never equals NULL.
            if (str2 == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str2);
            }
            i++;
        }
        // The transaction wraps only the execution; binding happened before it, and the compiled
        // statement is not released because it is not pooled.
        this.db.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void deleteAllByUser(String str, String str2) {
        this.db.assertNotSuspendingTransaction();
        // Acquire hands back the shared compiled statement when it is free, so repeated calls
        // avoid recompiling the SQL.
        SupportSQLiteStatement acquire = this.deleteUserStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release comes after endTransaction so the statement is returned for reuse only once
            // this call is finished with it, whether or not the delete succeeded.
            this.deleteUserStatement.release(acquire);
        }
    }

    @Override
    public void deleteBeforeTime(String str, long j) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteOlderStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // With j = 1000, rows at create_time 999 are removed and a row at exactly 1000 stays.
        acquire.bindLong(2, j);
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteOlderStatement.release(acquire);
        }
    }

    @Override
    public int deleteCardsByAgentIdexExcludesHeader(String str, String str2) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteNonHeaderStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of affected rows, which is passed back to the
            // caller.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            // The return inside try still lets finally end the transaction and release the
            // statement before the value reaches the caller.
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteNonHeaderStatement.release(acquire);
        }
    }

    @Override
    public int deleteCardsByType(String str, String str2, int i) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteTypeStatement.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        acquire.bindLong(3, i);
        this.db.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.db.endTransaction();
            this.deleteTypeStatement.release(acquire);
        }
    }

    @Override
    public void deleteItemWithIds(List<String> list, String str) {
        this.db.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM card_data WHERE _id IN (");
        // The size is kept because it sets both the placeholder count and the position of the
        // uid_hash parameter after the ids.
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(") and uid_hash=");
        newStringBuilder.append("?");
        SupportSQLiteStatement compileStatement = this.db.compileStatement(newStringBuilder.toString());
        int i = 1;
        // Ids take positions 1 to size in list order.
        for (String str2 : list) {
            if (str2 == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str2);
            }
            i++;
        }
        // With three ids the uid_hash binds at position 4, right after the last id placeholder.
        int i2 = size + 1;
        if (str == null) {
            compileStatement.bindNull(i2);
        } else {
            compileStatement.bindString(i2, str);
        }
        this.db.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int getTotalCount(String str, String str2) {
        // The second argument to acquire is the placeholder count; it must match the number of
        // question marks in the SQL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select count(1) from card_data where agentId = ? and uid_hash=?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // The guard runs after binding but before the query touches the database.
        this.db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null means the query has no cancellation
        // signal.
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            // count(1) always yields one row; the 0 fallback covers a cursor that unexpectedly has
            // none.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            // The pooled query is released only after the cursor is closed, so its bound arguments
            // stay valid while rows are read.
            acquire.release();
        }
    }

    @Override
    public HistoryCardEntry queryById(String str, String str2) {
        HistoryCardEntry historyCardEntry;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card_data WHERE ?= _id AND ?= uid_hash", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            // Column positions are resolved by name once, so the mapping does not depend on the
            // table's column order; a missing column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            // Only the first row is used; when several rows share the id and uid_hash, later ones
            // are ignored.
            if (query.moveToFirst()) {
                historyCardEntry = new HistoryCardEntry();
                // Nullable text columns are checked with isNull so a stored NULL becomes a Java
                // null rather than whatever getString would return.
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                // type, source and create_time are read as primitives, so a NULL in these columns
                // comes back as 0.
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
            } else {
                // No matching row gives null, so callers must check the result before use.
                historyCardEntry = null;
            }
            return historyCardEntry;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> query(String str, long j, int i, String str2) {
        // The outer join does not repeat the time filter, so a chosen dialog also brings back its
        // cards at or after j. With i = 2 and dialogs A and B having cards before j, all A and B
        // cards are returned, including later ones.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card_data cd join (select distinct dialog_id from card_data where create_time < ?  and agentId = ? and uid_hash = ? order by create_time desc limit ?) as ld on cd.dialog_id = ld.dialog_id  and agentId = ? and cd.uid_hash = ? order by cd.create_time desc", 6);
        // Parameters bind in textual order: cutoff 1, agentId 2, uid_hash 3, limit 4, then agentId
        // 5 and uid_hash 6 for the outer filter.
        acquire.bindLong(1, j);
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        acquire.bindLong(4, i);
        // The agentId and uid_hash are bound twice because positional placeholders cannot be
        // shared between the subquery and the outer query.
        if (str == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, str);
        }
        if (str2 == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, str2);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            // The joined result repeats dialog_id from the subquery, but the join condition makes
            // both copies equal, so whichever one the name lookup finds yields the same value.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            // Presizing to getCount avoids list growth while rows are copied.
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            // moveToNext starts before the first row, so every row is visited and an empty result
            // returns an empty list, never null.
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryLaterHistory(String str, long j, int i, String str2) {
        // The inner query picks the first i _id values after the cutoff in ascending time; the
        // join then loads those full rows. With j = 100, i = 2 and cards at 90, 110, 120 and 130,
        // the result is the cards at 110 and 120.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card_data cd join (select _id from (select distinct _id from card_data where create_time > ? and agentId = ? and uid_hash = ? order by create_time asc limit ?))ld on cd._id = ld._id order by cd.create_time asc", 4);
        acquire.bindLong(1, j);
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        // i binds as the LIMIT, converted to long by bindLong.
        acquire.bindLong(4, i);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryHistoryByCreateTime(String str, long j, int i, String str2) {
        // Two limited subqueries are joined with UNION ALL, then sorted descending. With j = 100,
        // i = 2 and cards at 80, 90, 100, 110 and 120, the older half gives 90 and 80, the newer
        // half gives 100 and 110, and the result is 110, 100, 90, 80.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card_data cd join (select _id from (select _id from card_data where create_time < ? and agentId = ? and uid_hash = ? order by create_time desc limit ?)\nunion all select _id from (select _id from card_data where create_time >= ? and agentId = ? and uid_hash = ? order by create_time asc limit ?)) \nld on cd._id = ld._id order by cd.create_time desc", 8);
        acquire.bindLong(1, j);
        if (str == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        // The widened limit is reused for both halves, at positions 4 and 8.
        long j2 = i;
        acquire.bindLong(4, j2);
        // The same cutoff binds again for the second half, where ">=" puts a card created exactly
        // at j in the newer half and not in both.
        acquire.bindLong(5, j);
        if (str == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, str);
        }
        if (str2 == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, str2);
        }
        acquire.bindLong(8, j2);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryBySession(String str, long j, String str2, String str3) {
        // "like ? || '%'" turns the bound value into a prefix pattern; any "%" or "_" inside the
        // value also acts as a wildcard.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card_data where agentId = ? and create_time < ? and uid_hash=? and dialog_id like ? || '%' order by create_time desc", 4);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        acquire.bindLong(2, j);
        // The fourth argument binds to position 3 because uid_hash comes before the prefix in the
        // SQL text.
        if (str3 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str3);
        }
        // The third argument is the dialog_id prefix at position 4; a null prefix makes the LIKE
        // pattern NULL, so no rows match.
        if (str2 == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str2);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryLatest(String str, long j, String str2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from card_data where agentId = ? and create_time > ? and uid_hash=? order by create_time", 3);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // A card created exactly at j is excluded, so passing the newest time already shown
        // returns only newer cards.
        acquire.bindLong(2, j);
        if (str2 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str2);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryByAgentId(String str, String str2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card_data WHERE ?= agentId AND ?= uid_hash order by create_time desc", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryByAgentIdAndCardName(String str, String str2, String str3) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card_data WHERE ?= agentId AND ?= uid_hash AND ?= name order by create_time desc", 3);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        if (str3 == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, str3);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<HistoryCardEntry> queryBeforeTime(String str, long j) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card_data where agentId = ? and create_time < ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // The strict cutoff matches deleteBeforeTime, so passing the same agentId and time to both
        // selects and then removes the same set of rows.
        acquire.bindLong(2, j);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "dialog_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "source");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "content");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "uid_hash");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "content_text_256");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "agentId");
            ArrayList<HistoryCardEntry> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                HistoryCardEntry historyCardEntry = new HistoryCardEntry();
                historyCardEntry.setId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                historyCardEntry.setDialogId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                historyCardEntry.setType(query.getInt(columnIndexOrThrow3));
                historyCardEntry.setName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                historyCardEntry.setSource(query.getInt(columnIndexOrThrow5));
                historyCardEntry.setCreateTime(query.getLong(columnIndexOrThrow6));
                historyCardEntry.setContent(query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7));
                historyCardEntry.setUidHash(query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8));
                historyCardEntry.setContentText(query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
                historyCardEntry.setAgentId(query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10));
                arrayList.add(historyCardEntry);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public Cursor getCloneCursor() {
        return this.db.query(RoomSQLiteQuery.acquire("SELECT * FROM card_data", 0));
    }
}
