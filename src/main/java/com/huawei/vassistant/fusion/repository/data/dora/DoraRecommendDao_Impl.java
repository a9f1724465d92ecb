/*
 * Stores and reads DoraRecommend rows in the dora_recommend SQLite table through the Room database
 * passed to the constructor. Two statement adapters, built once in the constructor, turn an entity
 * into bound SQL parameters: one upserts all nine columns and the other deletes by the id column.
 * Writes run synchronously inside one transaction per call. Reads are exposed as a Flow that
 * re-runs the SELECT whenever Room reports that the table changed. The table name and the clear
 * operations come from default implementations on the DoraRecommendDao interface.
 */
package com.huawei.vassistant.fusion.repository.data.dora;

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

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class DoraRecommendDao_Impl implements DoraRecommendDao {

    /**
     * Shared by both adapters and by every query; all transactions and change tracking go through
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Reused for each upsert, binding each entity into the same INSERT OR REPLACE statement.
     */
    private final EntityInsertionAdapter<DoraRecommend> __insertionAdapterOfDoraRecommend;

    private final EntityDeletionOrUpdateAdapter<DoraRecommend> __deletionAdapterOfDoraRecommend;

    /**
     * Empty because every field maps directly to a text or integer column, so no type converters
     * are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Delegates to the interface's default body with this DAO as receiver; the Continuation
     * parameter marks a Kotlin suspend function, so the Object result may be a suspension marker
     * rather than the Boolean itself.
     */
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return DoraRecommendDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] args, Continuation<? super Boolean> continuation) {
        return DoraRecommendDao.DefaultImpls.clearWithoutNotify(this, sql, args, continuation);
    }

    public DoraRecommendDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDoraRecommend = new EntityInsertionAdapter<DoraRecommend>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DoraRecommend value) {
                // Parameter positions are 1-based and must follow the column order in createQuery:
                // cardId fills `id` at 1, cardType 2, and so on up to columnId at 9. Null strings
                // are bound as SQL NULL because bindString rejects null.
                if (value.getCardId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCardId());
                }
                if (value.getCardType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCardType());
                }
                // Primitive numbers cannot be null, so cardVersion here and createId at position 8
                // are bound without a check.
                statement.bindLong(3, value.getCardVersion());
                if (value.getManualVaId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getManualVaId());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTitle());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getDescription());
                }
                if (value.getPictureUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getPictureUrl());
                }
                statement.bindLong(8, value.getCreateId());
                if (value.getColumnId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getColumnId());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose key collides with an existing row overwrite it, so
                // updateData acts as an upsert instead of failing on duplicates.
                return "INSERT OR REPLACE INTO `dora_recommend` (`id`,`cardType`,`cardVersion`,`manualVaId`,`title`,`description`,`pictureUrl`,`createId`,`columnId`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfDoraRecommend = new EntityDeletionOrUpdateAdapter<DoraRecommend>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DoraRecommend value) {
                // Only the key is bound, so the entity's other fields play no part in which row is
                // deleted.
                if (value.getCardId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCardId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `dora_recommend` WHERE `id` = ?";
            }
        };
    }

    @Override
    public String getTableName() {
        return DoraRecommendDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(List<? extends DoraRecommend> dataList) {
        // Rejects this blocking call if it is made from inside a suspending Room transaction,
        // before any work starts.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All items share one transaction: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole list. An empty list commits nothing.
            this.__insertionAdapterOfDoraRecommend.insert(dataList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<DoraRecommend>> queryDataList() {
        // Takes no bind arguments; the acquired query object lives as long as the Flow and is
        // reused by each emission.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM dora_recommend", 0);
        // The Flow observes dora_recommend, so each later updateData or deleteDoraRecommendList
        // call triggers a fresh call() and a new list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"dora_recommend"}, new Callable<List<DoraRecommend>>() {
            @Override
            public List<DoraRecommend> call() throws Exception {
                Cursor query = DBUtil.query(DoraRecommendDao_Impl.this.__db, acquire, false, null);
                try {
                    // Columns are found by name because SELECT * fixes no column order; a missing
                    // column throws instead of reading the wrong field.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int cardTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "cardType");
                    int cardVersionIndex = CursorUtil.getColumnIndexOrThrow(query, "cardVersion");
                    int manualVaIdIndex = CursorUtil.getColumnIndexOrThrow(query, "manualVaId");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(query, "description");
                    int pictureUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "pictureUrl");
                    int createIdIndex = CursorUtil.getColumnIndexOrThrow(query, "createId");
                    int columnIdIndex = CursorUtil.getColumnIndexOrThrow(query, "columnId");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    ArrayList<DoraRecommend> resultList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        String pictureUrl = null;
                        String cardId = query.isNull(idIndex) ? null : query.getString(idIndex);
                        String cardType = query.isNull(cardTypeIndex) ? null : query.getString(cardTypeIndex);
                        int cardVersion = query.getInt(cardVersionIndex);
                        String manualVaId = query.isNull(manualVaIdIndex) ? null : query.getString(manualVaIdIndex);
                        String title = query.isNull(titleIndex) ? null : query.getString(titleIndex);
                        String description = query.isNull(descriptionIndex) ? null : query.getString(descriptionIndex);
                        if (!query.isNull(pictureUrlIndex)) {
                            pictureUrl = query.getString(pictureUrlIndex);
                        }
                        resultList.add(new DoraRecommend(cardId, cardType, cardVersion, manualVaId, title, description, pictureUrl, query.getLong(createIdIndex), query.isNull(columnIdIndex) ? null : query.getString(columnIdIndex)));
                    }
                    return resultList;
                } finally {
                    // Closed on every path, including a mapping error, so each emission frees its
                    // cursor.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is given back only when the Callable is garbage collected,
                // because the Flow may invoke call() many times.
                acquire.release();
            }
        });
    }

    @Override
    public void deleteDoraRecommendList(List<DoraRecommend> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each entity is deleted by its id within this one transaction; an id with no matching
            // row deletes nothing, and the deleted count is discarded.
            this.__deletionAdapterOfDoraRecommend.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
