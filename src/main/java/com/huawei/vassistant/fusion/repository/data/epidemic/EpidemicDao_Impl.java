/*
 * Keeps EpidemicInfo records in the epidemic_model SQLite table through the Room database supplied
 * to the constructor. One insertion adapter, built once, binds an entity's five text fields and
 * its numeric id into an upsert. updateData applies a whole list inside one transaction.
 * queryDataList returns a Flow that reads at most one row and emits again whenever Room sees the
 * table change. The table name and the clear operations come from default implementations on the
 * EpidemicDao interface.
 */
package com.huawei.vassistant.fusion.repository.data.epidemic;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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

public final class EpidemicDao_Impl implements EpidemicDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EpidemicInfo> __insertionAdapterOfEpidemicInfo;

    /**
     * Empty because each column is plain text or integer, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return EpidemicDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    @Override
    public Object clearWithoutNotify(String sql, Object[] args, Continuation<? super Boolean> continuation) {
        return EpidemicDao.DefaultImpls.clearWithoutNotify(this, sql, args, continuation);
    }

    public EpidemicDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfEpidemicInfo = new EntityInsertionAdapter<EpidemicInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EpidemicInfo value) {
                // Bind positions follow createQuery's column list, with title at 1 and id last at
                // 6; null strings become SQL NULL because bindString rejects null.
                if (value.getTitle() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getTitle());
                }
                if (value.getContentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getContentId());
                }
                if (value.getColumnId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getColumnId());
                }
                if (value.getCardData() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getCardData());
                }
                if (value.getExtInfo() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getExtInfo());
                }
                // id is primitive, so it is always bound; the SQL then maps a value of 0 to NULL.
                statement.bindLong(6, value.getId());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL, so 0 means no id yet, while an id of 7
                // is stored as 7 and OR REPLACE overwrites a row already holding that key.
                return "INSERT OR REPLACE INTO `epidemic_model` (`title`,`contentId`,`columnId`,`cardData`,`extInfo`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
    }

    @Override
    public String getTableName() {
        return EpidemicDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(List<? extends EpidemicInfo> dataList) {
        // Fails fast if this blocking call is made inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The list is written atomically: an exception in any insert skips
            // setTransactionSuccessful, and endTransaction rolls back every row.
            this.__insertionAdapterOfEpidemicInfo.insert(dataList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<EpidemicInfo>> queryDataList() {
        // LIMIT 1 caps each emission at one element, and an empty table emits an empty list; with
        // no ORDER BY, which row comes back is not fixed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM epidemic_model LIMIT 1", 0);
        // Any change to epidemic_model, for example through updateData, reruns call() and emits a
        // new list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"epidemic_model"}, new Callable<List<EpidemicInfo>>() {
            @Override
            public List<EpidemicInfo> call() throws Exception {
                Cursor query = DBUtil.query(EpidemicDao_Impl.this.__db, acquire, false, null);
                try {
                    // Indexes are looked up by name because SELECT * fixes no column order; an
                    // absent column throws.
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(query, "title");
                    int contentIdIndex = CursorUtil.getColumnIndexOrThrow(query, "contentId");
                    int columnIdIndex = CursorUtil.getColumnIndexOrThrow(query, "columnId");
                    int cardDataIndex = CursorUtil.getColumnIndexOrThrow(query, "cardData");
                    int extInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "extInfo");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
                    ArrayList<EpidemicInfo> resultList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Arguments follow EpidemicInfo's constructor order with id last; nullable
                        // text columns map to null and id is read as a long.
                        resultList.add(new EpidemicInfo(query.isNull(titleIndex) ? null : query.getString(titleIndex), query.isNull(contentIdIndex) ? null : query.getString(contentIdIndex), query.isNull(columnIdIndex) ? null : query.getString(columnIdIndex), query.isNull(cardDataIndex) ? null : query.getString(cardDataIndex), query.isNull(extInfoIndex) ? null : query.getString(extInfoIndex), query.getLong(idIndex)));
                    }
                    return resultList;
                } finally {
                    // Closing in finally frees the cursor even when mapping throws.
                    query.close();
                }
            }

            @Override
            public void finalize() {
                // Releasing the pooled query waits until the Callable is collected, since each
                // emission reuses it.
                acquire.release();
            }
        });
    }
}
