/*
 * Maps rows of the agent_data table to AgentEntry objects and back for the AgentDataDao interface,
 * on top of a Room database passed to the constructor. The constructor prepares five reusable
 * statements: a batch insert-or-replace and a batch update that copy all twenty columns from an
 * entry, plus three single-row statements that delete by id or change isTop or latestInfo (each
 * together with updateTime). Every write first checks that it is not inside a suspending
 * transaction, runs in its own transaction and hands any shared statement back afterwards. Reads
 * rebuild entries column by column, looking each column up by name. queryAllAgents and
 * observeAllAgents return the whole table ordered by isTop and then updateTime; observeAllAgents
 * returns it as LiveData that re-queries whenever agent_data changes.
 */
package com.huawei.vassistant.phonebase.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.vassistant.service.chathistory.AgentEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state besides the database and the statement holders built from it, so one instance can
 * serve every caller; each shared statement hands out a fresh compiled statement when its cached
 * one is already in use.
 */
public final class AgentDataDao_Impl implements AgentDataDao {
    /**
     * Shared by every method: writes open and close transactions on it, reads run their cursors
     * through it, and observeAllAgents asks its invalidation tracker for change notifications on
     * agent_data.
     */
    public final RoomDatabase database;

    /**
     * Writes full AgentEntry rows with INSERT OR REPLACE; used only by insert, which wraps the
     * whole batch in one transaction.
     */
    public final EntityInsertionAdapter<AgentEntry> insertionAdapter;

    /**
     * Rewrites all twenty columns of the row whose id matches the entry's id; used only by
     * updateAgents.
     */
    public final EntityDeletionOrUpdateAdapter<AgentEntry> updateAdapter;

    /**
     * Single-row statement for updateAgentToTop, reused across calls, so each call must acquire
     * it, bind all three parameters and release it when done.
     */
    public final SharedSQLiteStatement updateTopStatement;

    /**
     * Reusable delete-by-id statement, acquired and released around each deleteAgentById call.
     */
    public final SharedSQLiteStatement deleteStatement;

    /**
     * Reusable statement that rewrites latestInfo and updateTime of one row; used by
     * updateLatestInfo.
     */
    public final SharedSQLiteStatement updateLatestInfoStatement;

    /**
     * Only builds the statement holders; the SQL text of each is requested later, when a statement
     * is first acquired, so no database work happens here.
     */
    public AgentDataDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<AgentEntry>(database) {
                @Override
                public void bind(SupportSQLiteStatement statement, AgentEntry entry) {
                    // Binds the twenty parameters in the exact order of the column list in
                    // createQuery below. SQLite numbers parameters from 1, so reordering either
                    // the binds or the columns would write values into the wrong columns. Each
                    // nullable getter that returns null becomes an SQL NULL instead of a failed
                    // bind.
                    if (entry.getId() == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, entry.getId());
                    }
                    if (entry.getName() == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, entry.getName());
                    }
                    if (entry.getIcon() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, entry.getIcon());
                    }
                    if (entry.getCategory() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, entry.getCategory());
                    }
                    if (entry.getSummary() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, entry.getSummary());
                    }
                    if (entry.getLatestInfo() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, entry.getLatestInfo());
                    }
                    if (entry.getCreatorId() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, entry.getCreatorId());
                    }
                    if (entry.getCreatorName() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, entry.getCreatorName());
                    }
                    if (entry.getTimbre() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, entry.getTimbre());
                    }
                    if (entry.getBackground() == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, entry.getBackground());
                    }
                    // updateTime goes straight to bindLong with no null branch, unlike the other
                    // columns; it is also the second sort key of the list queries.
                    statement.bindLong(11, entry.getUpdateTime());
                    if (entry.getInputType() == null) {
                        statement.bindNull(12);
                    } else {
                        // Integer columns are unboxed with intValue and widened to long for
                        // bindLong; the read side turns them back into Integer through getInt, so
                        // a stored 1 reads back as Integer 1.
                        statement.bindLong(12, entry.getInputType().intValue());
                    }
                    if (entry.getIsTop() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, entry.getIsTop().intValue());
                    }
                    if (entry.getSupportInputModes() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, entry.getSupportInputModes());
                    }
                    if (entry.getExtendInfo() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, entry.getExtendInfo());
                    }
                    if (entry.getLiveScreenEnable() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindLong(16, entry.getLiveScreenEnable().intValue());
                    }
                    if (entry.getVersion() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, entry.getVersion());
                    }
                    if (entry.getAgentVerState() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, entry.getAgentVerState());
                    }
                    if (entry.getIsPreset() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindLong(19, entry.getIsPreset().intValue());
                    }
                    if (entry.getActivities() == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, entry.getActivities());
                    }
                }

                // When a new row breaks a primary-key or unique constraint of agent_data, SQLite
                // deletes the conflicting row and inserts the new one instead of failing, so
                // inserting an entry again overwrites the earlier row rather than throwing.
                @Override
                public String createQuery() {
                    return "INSERT OR REPLACE INTO `agent_data` (`id`,`name`,`icon`,`category`,`summary`,`latestInfo`,`creatorId`,`creatorName`,`timbre`,`background`,`updateTime`,`inputType`,`isTop`,`supportInputModes`,`extendInfo`,`liveScreenEnable`,`version`,`agentVerState`,`isPreset`,`activities`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                }
            };
        // Built like the insertion adapter but for updates; handleMultiple binds and executes it
        // once for each entry in the list.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AgentEntry>(database) {
                @Override
                public void bind(SupportSQLiteStatement statement, AgentEntry entry) {
                    // Same twenty bindings as the insertion adapter, with parameters 1 to 20
                    // feeding the SET list; both bind methods must stay in step with their SQL
                    // when a column is added.
                    if (entry.getId() == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, entry.getId());
                    }
                    if (entry.getName() == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindString(2, entry.getName());
                    }
                    if (entry.getIcon() == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindString(3, entry.getIcon());
                    }
                    if (entry.getCategory() == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindString(4, entry.getCategory());
                    }
                    if (entry.getSummary() == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindString(5, entry.getSummary());
                    }
                    if (entry.getLatestInfo() == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindString(6, entry.getLatestInfo());
                    }
                    if (entry.getCreatorId() == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, entry.getCreatorId());
                    }
                    if (entry.getCreatorName() == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, entry.getCreatorName());
                    }
                    if (entry.getTimbre() == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, entry.getTimbre());
                    }
                    if (entry.getBackground() == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, entry.getBackground());
                    }
                    statement.bindLong(11, entry.getUpdateTime());
                    if (entry.getInputType() == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, entry.getInputType().intValue());
                    }
                    if (entry.getIsTop() == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, entry.getIsTop().intValue());
                    }
                    if (entry.getSupportInputModes() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, entry.getSupportInputModes());
                    }
                    if (entry.getExtendInfo() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, entry.getExtendInfo());
                    }
                    if (entry.getLiveScreenEnable() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindLong(16, entry.getLiveScreenEnable().intValue());
                    }
                    if (entry.getVersion() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, entry.getVersion());
                    }
                    if (entry.getAgentVerState() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, entry.getAgentVerState());
                    }
                    if (entry.getIsPreset() == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindLong(19, entry.getIsPreset().intValue());
                    }
                    if (entry.getActivities() == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, entry.getActivities());
                    }
                    // Parameter 21 is the WHERE id = ? match, bound from the same getId as
                    // parameter 1, so the row keeps its id and only the row already carrying that
                    // id changes. An entry with a null id matches nothing, because NULL = NULL is
                    // not true in SQL.
                    if (entry.getId() == null) {
                        statement.bindNull(21);
                    } else {
                        statement.bindString(21, entry.getId());
                    }
                }

                @Override
                public String createQuery() {
                    // OR ABORT makes a constraint violation throw and undo the current statement;
                    // updateAgents then never reaches setTransactionSuccessful, so the whole batch
                    // rolls back. An entry whose id has no row changes nothing and raises no
                    // error.
                    return "UPDATE OR ABORT `agent_data` SET `id` = ?,`name` = ?,`icon` = ?,`category` = ?,`summary` = ?,`latestInfo` = ?,`creatorId` = ?,`creatorName` = ?,`timbre` = ?,`background` = ?,`updateTime` = ?,`inputType` = ?,`isTop` = ?,`supportInputModes` = ?,`extendInfo` = ?,`liveScreenEnable` = ?,`version` = ?,`agentVerState` = ?,`isPreset` = ?,`activities` = ? WHERE `id` = ?";
                }
            };
        // Parameters: 1 isTop, 2 updateTime, 3 id. Writing updateTime together with isTop is what
        // moves the row within the isTop desc, updateTime desc ordering used by the list queries.
        this.updateTopStatement = new SharedSQLiteStatement(database) {
                @Override
                public String createQuery() {
                    return "UPDATE agent_data SET isTop = ?, updateTime = ? WHERE id = ?";
                }
            };
        // One parameter, the id; a null id deletes nothing, because a comparison with NULL is
        // never true.
        this.deleteStatement = new SharedSQLiteStatement(database) {
                @Override
                public String createQuery() {
                    return "DELETE FROM agent_data WHERE id = ?";
                }
            };
        // Parameters: 1 latestInfo, 2 updateTime, 3 id, bound in that order by updateLatestInfo.
        this.updateLatestInfoStatement = new SharedSQLiteStatement(database) {
                @Override
                public String createQuery() {
                    return "UPDATE agent_data SET latestInfo = ?, updateTime = ? WHERE id = ?";
                }
            };
    }

    /**
     * Inserts the whole list in one transaction. The adapter executes one insert per entry; if any
     * of them throws, setTransactionSuccessful is skipped and endTransaction rolls back every
     * entry written so far. An empty list opens and commits an empty transaction.
     */
    @Override
    public void insert(List<AgentEntry> entries) {
        // Room check that fails when this blocking method is called from inside a suspending
        // (coroutine) transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(entries);
            // Marks the transaction for commit only after every insert has returned; the finally
            // block then ends it, committing on success and rolling back otherwise.
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Applies UPDATE OR ABORT to each entry in one transaction. handleMultiple returns how many
     * rows changed, but that count is dropped, so callers cannot tell when an entry's id had no
     * row to update.
     */
    @Override
    public void updateAgents(List<AgentEntry> entries) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(entries);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites latestInfo and updateTime of the row with the given id, binding every parameter
     * before the transaction starts. A null latestInfo stores SQL NULL, and a null id updates no
     * row. Example: updateLatestInfo("a", "hi", 20) leaves row a with latestInfo hi and updateTime
     * 20, moving it ahead of rows that have the same isTop and a smaller updateTime.
     */
    @Override
    public void updateLatestInfo(String id, String latestInfo, long updateTime) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the cached statement, or a fresh one if another thread is using it; it
        // must be handed back with release, which the finally block does.
        SupportSQLiteStatement supportSQLiteStatement = this.updateLatestInfoStatement.acquire();
        if (latestInfo == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, latestInfo);
        }
        supportSQLiteStatement.bindLong(2, updateTime);
        if (id == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, id);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows changed, which is ignored here, so an
            // unknown id passes silently.
            supportSQLiteStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, so the statement goes back to its holder whether the
            // update succeeded or threw.
            this.updateLatestInfoStatement.release(supportSQLiteStatement);
        }
    }

    /**
     * Sets isTop and updateTime together for one row. Example with rows A (isTop 0, updateTime 9)
     * and B (isTop 0, updateTime 5): updateAgentToTop for B with isTop 1 and updateTime 10 makes B
     * first in queryAllAgents, ahead of A.
     */
    @Override
    public void updateAgentToTop(String id, int isTop, long updateTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.updateTopStatement.acquire();
        // isTop is a primitive int here, so unlike the adapters this path can never store NULL;
        // the sort is numeric, so a value of 2 would rank above 1.
        supportSQLiteStatement.bindLong(1, isTop);
        supportSQLiteStatement.bindLong(2, updateTime);
        if (id == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, id);
        }
        this.database.beginTransaction();
        try {
            supportSQLiteStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
            this.updateTopStatement.release(supportSQLiteStatement);
        }
    }

    /**
     * Deletes the row with the given id in its own transaction; the number of deleted rows is not
     * reported, so deleting a missing id is not an error.
     */
    @Override
    public void deleteAgentById(String id) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement supportSQLiteStatement = this.deleteStatement.acquire();
        if (id == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, id);
        }
        this.database.beginTransaction();
        try {
            supportSQLiteStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(supportSQLiteStatement);
        }
    }

    /**
     * Returns the row with the given id, or null when none matches; a null id is bound as SQL NULL
     * and so also returns null. Only the first cursor row is read, so if several rows shared an
     * id, the others would be ignored.
     */
    @Override
    public AgentEntry queryAgentById(String id) {
        // RoomSQLiteQuery objects come from a shared pool, and 1 is the number of arguments this
        // one must hold; release in the finally block returns it. The condition ?= id is the same
        // test as id = ?.
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM agent_data WHERE ?= id", 1);
        if (id == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        // false asks for the cursor directly rather than a copied one, and null means no
        // cancellation signal; the cursor must be closed, which the finally block does.
        Cursor cursor = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            // Columns are found by name because SELECT * returns them in table order; a missing
            // column throws IllegalArgumentException instead of reading the wrong field.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconColumn = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int summaryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int latestInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "latestInfo");
            int creatorIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            int creatorNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorName");
            int timbreColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timbre");
            int backgroundColumn = CursorUtil.getColumnIndexOrThrow(cursor, "background");
            int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            int inputTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inputType");
            int isTopColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
            int supportInputModesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "supportInputModes");
            int extendInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extendInfo");
            int liveScreenEnableColumn = CursorUtil.getColumnIndexOrThrow(cursor, "liveScreenEnable");
            int versionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int agentVerStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "agentVerState");
            int isPresetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPreset");
            int activitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "activities");
            // Stays null when the cursor has no rows, which is the not-found result.
            AgentEntry agentEntry = null;
            if (cursor.moveToFirst()) {
                // The fresh entry is filled through its setters one column at a time, so every
                // field backed by a column here is set, even when the stored value is NULL.
                AgentEntry newEntry = new AgentEntry();
                // Each nullable column is checked with isNull first, so SQL NULL becomes a Java
                // null instead of whatever getString or getInt would return for NULL.
                String idValue = cursor.isNull(idColumn) ? null : cursor.getString(idColumn);
                newEntry.setId(idValue);
                String textValue = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                newEntry.setName(textValue);
                textValue = cursor.isNull(iconColumn) ? null : cursor.getString(iconColumn);
                newEntry.setIcon(textValue);
                textValue = cursor.isNull(categoryColumn) ? null : cursor.getString(categoryColumn);
                newEntry.setCategory(textValue);
                textValue = cursor.isNull(summaryColumn) ? null : cursor.getString(summaryColumn);
                newEntry.setSummary(textValue);
                textValue = cursor.isNull(latestInfoColumn) ? null : cursor.getString(latestInfoColumn);
                newEntry.setLatestInfo(textValue);
                textValue = cursor.isNull(creatorIdColumn) ? null : cursor.getString(creatorIdColumn);
                newEntry.setCreatorId(textValue);
                textValue = cursor.isNull(creatorNameColumn) ? null : cursor.getString(creatorNameColumn);
                newEntry.setCreatorName(textValue);
                textValue = cursor.isNull(timbreColumn) ? null : cursor.getString(timbreColumn);
                newEntry.setTimbre(textValue);
                textValue = cursor.isNull(backgroundColumn) ? null : cursor.getString(backgroundColumn);
                newEntry.setBackground(textValue);
                // updateTime is read with getLong and no isNull check, matching the unconditional
                // bindLong on the write side.
                newEntry.setUpdateTime(cursor.getLong(updateTimeColumn));
                // Integer columns are boxed with Integer.valueOf so that NULL stays distinct from
                // 0 in inputType, isTop, liveScreenEnable and isPreset.
                Integer inputTypeValue = cursor.isNull(inputTypeColumn) ? null : Integer.valueOf(cursor.getInt(inputTypeColumn));
                newEntry.setInputType(inputTypeValue);
                Integer numberValue = cursor.isNull(isTopColumn) ? null : Integer.valueOf(cursor.getInt(isTopColumn));
                newEntry.setIsTop(numberValue);
                textValue = cursor.isNull(supportInputModesColumn) ? null : cursor.getString(supportInputModesColumn);
                newEntry.setSupportInputModes(textValue);
                textValue = cursor.isNull(extendInfoColumn) ? null : cursor.getString(extendInfoColumn);
                newEntry.setExtendInfo(textValue);
                numberValue = cursor.isNull(liveScreenEnableColumn) ? null : Integer.valueOf(cursor.getInt(liveScreenEnableColumn));
                newEntry.setLiveScreenEnable(numberValue);
                textValue = cursor.isNull(versionColumn) ? null : cursor.getString(versionColumn);
                newEntry.setVersion(textValue);
                textValue = cursor.isNull(agentVerStateColumn) ? null : cursor.getString(agentVerStateColumn);
                newEntry.setAgentVerState(textValue);
                numberValue = cursor.isNull(isPresetColumn) ? null : Integer.valueOf(cursor.getInt(isPresetColumn));
                newEntry.setIsPreset(numberValue);
                textValue = cursor.isNull(activitiesColumn) ? null : cursor.getString(activitiesColumn);
                newEntry.setActivities(textValue);
                agentEntry = newEntry;
            }
            return agentEntry;
        } finally {
            // Closes the cursor before returning the query to its pool, on the found path, on the
            // not-found path and on any exception.
            cursor.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Returns LiveData that runs the ordered full-table query on Room's query executor while it
     * has active observers, and runs it again each time the invalidation tracker reports a change
     * to agent_data, such as a write by any method above.
     */
    @Override
    public LiveData<List<AgentEntry>> observeAllAgents() {
        // Built once, outside the callable, because the callable runs many times; that is why it
        // is released in finalize rather than after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM agent_data order by isTop desc, updateTime desc", 0);
        // The table array names what to watch for changes; false means each run is not wrapped in
        // a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] { "agent_data" }, false, new Callable<List<AgentEntry>>() {
                @Override
                public void finalize() {
                    _statement.release();
                }

                @Override
                public List<AgentEntry> call() throws Exception {
                    List<AgentEntry> list;
                    Cursor cursor = DBUtil.query(AgentDataDao_Impl.this.database, _statement, false, null);
                    try {
                        int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int iconColumn = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                        int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                        int summaryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
                        int latestInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "latestInfo");
                        int creatorIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
                        int creatorNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorName");
                        int timbreColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timbre");
                        int backgroundColumn = CursorUtil.getColumnIndexOrThrow(cursor, "background");
                        int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
                        int inputTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inputType");
                        int isTopColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
                        int supportInputModesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "supportInputModes");
                        int extendInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extendInfo");
                        int liveScreenEnableColumn = CursorUtil.getColumnIndexOrThrow(cursor, "liveScreenEnable");
                        int versionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "version");
                        int agentVerStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "agentVerState");
                        int isPresetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPreset");
                        int activitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "activities");
                        // Sized to the row count up front so the list does not grow while filling;
                        // an empty table yields an empty list, never null.
                        list = new ArrayList<>(cursor.getCount());
                        // The cursor starts before the first row, so moveToNext visits every row
                        // in the SQL order: isTop desc, then updateTime desc.
                        while (cursor.moveToNext()) {
                            AgentEntry agentEntry = new AgentEntry();
                            String idValue = cursor.isNull(idColumn) ? null : cursor.getString(idColumn);
                            agentEntry.setId(idValue);
                            String textValue = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                            agentEntry.setName(textValue);
                            textValue = cursor.isNull(iconColumn) ? null : cursor.getString(iconColumn);
                            agentEntry.setIcon(textValue);
                            textValue = cursor.isNull(categoryColumn) ? null : cursor.getString(categoryColumn);
                            agentEntry.setCategory(textValue);
                            textValue = cursor.isNull(summaryColumn) ? null : cursor.getString(summaryColumn);
                            agentEntry.setSummary(textValue);
                            textValue = cursor.isNull(latestInfoColumn) ? null : cursor.getString(latestInfoColumn);
                            agentEntry.setLatestInfo(textValue);
                            textValue = cursor.isNull(creatorIdColumn) ? null : cursor.getString(creatorIdColumn);
                            agentEntry.setCreatorId(textValue);
                            textValue = cursor.isNull(creatorNameColumn) ? null : cursor.getString(creatorNameColumn);
                            agentEntry.setCreatorName(textValue);
                            textValue = cursor.isNull(timbreColumn) ? null : cursor.getString(timbreColumn);
                            agentEntry.setTimbre(textValue);
                            textValue = cursor.isNull(backgroundColumn) ? null : cursor.getString(backgroundColumn);
                            agentEntry.setBackground(textValue);
                            agentEntry.setUpdateTime(cursor.getLong(updateTimeColumn));
                            Integer integer = cursor.isNull(inputTypeColumn) ? null : Integer.valueOf(cursor.getInt(inputTypeColumn));
                            agentEntry.setInputType(integer);
                            integer = cursor.isNull(isTopColumn) ? null : Integer.valueOf(cursor.getInt(isTopColumn));
                            agentEntry.setIsTop(integer);
                            textValue = cursor.isNull(supportInputModesColumn) ? null : cursor.getString(supportInputModesColumn);
                            agentEntry.setSupportInputModes(textValue);
                            textValue = cursor.isNull(extendInfoColumn) ? null : cursor.getString(extendInfoColumn);
                            agentEntry.setExtendInfo(textValue);
                            integer = cursor.isNull(liveScreenEnableColumn) ? null : Integer.valueOf(cursor.getInt(liveScreenEnableColumn));
                            agentEntry.setLiveScreenEnable(integer);
                            textValue = cursor.isNull(versionColumn) ? null : cursor.getString(versionColumn);
                            agentEntry.setVersion(textValue);
                            textValue = cursor.isNull(agentVerStateColumn) ? null : cursor.getString(agentVerStateColumn);
                            agentEntry.setAgentVerState(textValue);
                            integer = cursor.isNull(isPresetColumn) ? null : Integer.valueOf(cursor.getInt(isPresetColumn));
                            agentEntry.setIsPreset(integer);
                            String activitiesValue = cursor.isNull(activitiesColumn) ? null : cursor.getString(activitiesColumn);
                            agentEntry.setActivities(activitiesValue);
                            list.add(agentEntry);
                        }
                        // Handed to the LiveData, which delivers it to observers on the main
                        // thread.
                        return list;
                    } finally {
                        cursor.close();
                    }
                }
            });
    }

    /**
     * Blocking counterpart of observeAllAgents, with the same query and column mapping, returned
     * once. Ordering example: rows (isTop 1, updateTime 5), (isTop 0, updateTime 9) and (isTop 1,
     * updateTime 7) come back as (1,7), (1,5), (0,9); in SQLite a NULL isTop sorts after 0 under
     * desc.
     */
    @Override
    public List<AgentEntry> queryAllAgents() {
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM agent_data order by isTop desc, updateTime desc", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, roomSQLiteQuery, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int iconColumn = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
            int categoryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int summaryColumn = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int latestInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "latestInfo");
            int creatorIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            int creatorNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "creatorName");
            int timbreColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timbre");
            int backgroundColumn = CursorUtil.getColumnIndexOrThrow(cursor, "background");
            int updateTimeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime");
            int inputTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inputType");
            int isTopColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isTop");
            int supportInputModesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "supportInputModes");
            int extendInfoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "extendInfo");
            int liveScreenEnableColumn = CursorUtil.getColumnIndexOrThrow(cursor, "liveScreenEnable");
            int versionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int agentVerStateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "agentVerState");
            int isPresetColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isPreset");
            int activitiesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "activities");
            // Pre-sized from getCount; the result is never null, just empty when agent_data has no
            // rows.
            ArrayList<AgentEntry> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                AgentEntry agentEntry = new AgentEntry();
                String idValue = cursor.isNull(idColumn) ? null : cursor.getString(idColumn);
                agentEntry.setId(idValue);
                String textValue = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                agentEntry.setName(textValue);
                textValue = cursor.isNull(iconColumn) ? null : cursor.getString(iconColumn);
                agentEntry.setIcon(textValue);
                textValue = cursor.isNull(categoryColumn) ? null : cursor.getString(categoryColumn);
                agentEntry.setCategory(textValue);
                textValue = cursor.isNull(summaryColumn) ? null : cursor.getString(summaryColumn);
                agentEntry.setSummary(textValue);
                textValue = cursor.isNull(latestInfoColumn) ? null : cursor.getString(latestInfoColumn);
                agentEntry.setLatestInfo(textValue);
                textValue = cursor.isNull(creatorIdColumn) ? null : cursor.getString(creatorIdColumn);
                agentEntry.setCreatorId(textValue);
                textValue = cursor.isNull(creatorNameColumn) ? null : cursor.getString(creatorNameColumn);
                agentEntry.setCreatorName(textValue);
                textValue = cursor.isNull(timbreColumn) ? null : cursor.getString(timbreColumn);
                agentEntry.setTimbre(textValue);
                textValue = cursor.isNull(backgroundColumn) ? null : cursor.getString(backgroundColumn);
                agentEntry.setBackground(textValue);
                agentEntry.setUpdateTime(cursor.getLong(updateTimeColumn));
                Integer integer = cursor.isNull(inputTypeColumn) ? null : Integer.valueOf(cursor.getInt(inputTypeColumn));
                agentEntry.setInputType(integer);
                integer = cursor.isNull(isTopColumn) ? null : Integer.valueOf(cursor.getInt(isTopColumn));
                agentEntry.setIsTop(integer);
                textValue = cursor.isNull(supportInputModesColumn) ? null : cursor.getString(supportInputModesColumn);
                agentEntry.setSupportInputModes(textValue);
                textValue = cursor.isNull(extendInfoColumn) ? null : cursor.getString(extendInfoColumn);
                agentEntry.setExtendInfo(textValue);
                integer = cursor.isNull(liveScreenEnableColumn) ? null : Integer.valueOf(cursor.getInt(liveScreenEnableColumn));
                agentEntry.setLiveScreenEnable(integer);
                textValue = cursor.isNull(versionColumn) ? null : cursor.getString(versionColumn);
                agentEntry.setVersion(textValue);
                textValue = cursor.isNull(agentVerStateColumn) ? null : cursor.getString(agentVerStateColumn);
                agentEntry.setAgentVerState(textValue);
                integer = cursor.isNull(isPresetColumn) ? null : Integer.valueOf(cursor.getInt(isPresetColumn));
                agentEntry.setIsPreset(integer);
                String activitiesValue = cursor.isNull(activitiesColumn) ? null : cursor.getString(activitiesColumn);
                agentEntry.setActivities(activitiesValue);
                arrayList.add(agentEntry);
            }
            return arrayList;
        } finally {
            cursor.close();
            // Unlike the query in observeAllAgents, this one is released right after its single
            // use, since nothing runs it again.
            roomSQLiteQuery.release();
        }
    }

    /**
     * Empty because every column handled here maps directly to String, Integer or long, so reading
     * and writing AgentEntry needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
