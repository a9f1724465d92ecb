/*
 * Stores and reads HotAppInfo rows in the hot_app table through Room. updateData writes a whole
 * list in one transaction through an insert-or-replace adapter, whose bind step maps each
 * HotAppInfo field to a numbered placeholder. queryDataList returns a Flow that re-reads every row
 * whenever Room reports that hot_app changed. One ColumnContentConverter serves both directions:
 * it turns the additions map into a string on write and back into a map on read. The clear and
 * table-name methods forward to the interface's DefaultImpls.
 */
package com.huawei.vassistant.fusion.repository.data.hotapp;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HotAppDao_Impl implements HotAppDao {
    // Database that all statements and transactions run against; the insertion adapter is built
    // over this same instance.
    private final RoomDatabase __db;

    // Holds the insert statement and reuses it for every entity passed to insert.
    private final EntityInsertionAdapter<HotAppInfo> __insertionAdapterOfHotAppInfo;

    // One converter instance is used by both bind and the query callback, so the additions column
    // round-trips through the same mapToString and stringToMap pair.
    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

    public HotAppDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfHotAppInfo = new EntityInsertionAdapter<HotAppInfo>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is
                // stored without it and the database picks the key, while a nonzero id is stored
                // as given. OR REPLACE makes a row that clashes on an existing key overwrite the
                // old row instead of failing. The sixteen placeholders follow the column list, and
                // bind must fill them in that same order.
                return "INSERT OR REPLACE INTO `hot_app` (`id`,`appName`,`icon`,`packageName`,`clickDeepLink`,`detailId`,`partnerId`,`showUrl`,`clickUrl`,`contentId`,`columnId`,`extInfo`,`commercialType`,`appStatus`,`progress`,`additions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HotAppInfo entity) {
                // Placeholder 1 takes the id from getIpHotAppId; a value of 0 reaches the table as
                // NULL through the nullif in the query.
                statement.bindLong(1, entity.getIpHotAppId());
                // Each nullable string is bound as SQL NULL when absent, so bindString only ever
                // receives non-null values; the same pattern repeats for placeholders 2 to 14.
                if (entity.getAppName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAppName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getIcon());
                }
                if (entity.getPackageName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getPackageName());
                }
                if (entity.getClickDeepLink() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClickDeepLink());
                }
                if (entity.getDetailId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDetailId());
                }
                if (entity.getPartnerId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPartnerId());
                }
                if (entity.getShowUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getShowUrl());
                }
                if (entity.getClickUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getClickUrl());
                }
                if (entity.getContentId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getContentId());
                }
                if (entity.getColumnId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getColumnId());
                }
                if (entity.getExtInfo() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getExtInfo());
                }
                if (entity.getCommercialType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getCommercialType());
                }
                if (entity.getAppStatus() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAppStatus());
                }
                // Progress is a primitive, so it is always bound with no null branch;
                // queryDataList reads it back with getInt.
                statement.bindLong(15, entity.getProgress());
                // The additions map is flattened to a string by the converter; if the converter
                // returns null, the column is stored as NULL.
                String tmp = __columnContentConverter.mapToString(entity.getAdditions());
                if (tmp == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, tmp);
                }
            }
        };
    }

    // Forwards to HotAppDao.DefaultImpls with this DAO as the receiver.
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return HotAppDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    // Also forwarded to DefaultImpls, so the table name is decided there and not here.
    @Override
    public String getTableName() {
        return HotAppDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(final List<? extends HotAppInfo> data) {
        // Room throws here if the caller is inside a suspending transaction, because this is a
        // blocking call.
        __db.assertNotSuspendingTransaction();
        // All entities are written in one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole list. An
        // empty list commits nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHotAppInfo.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction is in finally, so the transaction is closed on success and on
            // failure.
            __db.endTransaction();
        }
    }

    @Override
    public Flow<List<HotAppInfo>> queryDataList() {
        final String _sql = "SELECT * FROM hot_app";
        // The query has no arguments, so it is acquired with 0 bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // inTransaction is false and the watched table list holds only hot_app. The Flow runs the
        // callable when it is collected, and again each time Room invalidates hot_app, for example
        // after updateData commits. Each run emits a fresh full list.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"hot_app"}, new Callable<List<HotAppInfo>>() {
            @Override
            public List<HotAppInfo> call() throws Exception {
                // The same _statement is reused on every emission, while a new cursor is opened
                // per run and closed in finally.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per run; a missing column throws
                    // here instead of letting the loop read the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfClickDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "clickDeepLink");
                    final int _cursorIndexOfDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "detailId");
                    final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
                    final int _cursorIndexOfShowUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "showUrl");
                    final int _cursorIndexOfClickUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "clickUrl");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfCommercialType = CursorUtil.getColumnIndexOrThrow(_cursor, "commercialType");
                    final int _cursorIndexOfAppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "appStatus");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
                    // The list is presized to the row count, so an empty table yields an empty
                    // list rather than null.
                    final List<HotAppInfo> _result = new ArrayList<HotAppInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final HotAppInfo _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpAppName;
                        // Each string column is checked with isNull before getString, so SQL NULL
                        // becomes null in the entity, matching how bind wrote it.
                        if (_cursor.isNull(_cursorIndexOfAppName)) {
                            _tmpAppName = null;
                        } else {
                            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final String _tmpPackageName;
                        if (_cursor.isNull(_cursorIndexOfPackageName)) {
                            _tmpPackageName = null;
                        } else {
                            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        }
                        final String _tmpClickDeepLink;
                        if (_cursor.isNull(_cursorIndexOfClickDeepLink)) {
                            _tmpClickDeepLink = null;
                        } else {
                            _tmpClickDeepLink = _cursor.getString(_cursorIndexOfClickDeepLink);
                        }
                        final String _tmpDetailId;
                        if (_cursor.isNull(_cursorIndexOfDetailId)) {
                            _tmpDetailId = null;
                        } else {
                            _tmpDetailId = _cursor.getString(_cursorIndexOfDetailId);
                        }
                        final String _tmpPartnerId;
                        if (_cursor.isNull(_cursorIndexOfPartnerId)) {
                            _tmpPartnerId = null;
                        } else {
                            _tmpPartnerId = _cursor.getString(_cursorIndexOfPartnerId);
                        }
                        final String _tmpShowUrl;
                        if (_cursor.isNull(_cursorIndexOfShowUrl)) {
                            _tmpShowUrl = null;
                        } else {
                            _tmpShowUrl = _cursor.getString(_cursorIndexOfShowUrl);
                        }
                        final String _tmpClickUrl;
                        if (_cursor.isNull(_cursorIndexOfClickUrl)) {
                            _tmpClickUrl = null;
                        } else {
                            _tmpClickUrl = _cursor.getString(_cursorIndexOfClickUrl);
                        }
                        final String _tmpContentId;
                        if (_cursor.isNull(_cursorIndexOfContentId)) {
                            _tmpContentId = null;
                        } else {
                            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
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
                        final String _tmpCommercialType;
                        if (_cursor.isNull(_cursorIndexOfCommercialType)) {
                            _tmpCommercialType = null;
                        } else {
                            _tmpCommercialType = _cursor.getString(_cursorIndexOfCommercialType);
                        }
                        final String _tmpAppStatus;
                        if (_cursor.isNull(_cursorIndexOfAppStatus)) {
                            _tmpAppStatus = null;
                        } else {
                            _tmpAppStatus = _cursor.getString(_cursorIndexOfAppStatus);
                        }
                        final int _tmpProgress;
                        // Read without a null check, matching bind, which always writes a value
                        // for progress.
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        final Map<?, ?> _tmpAdditions;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAdditions)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAdditions);
                        }
                        // stringToMap receives null when the column is NULL; what it returns in
                        // that case is up to the converter.
                        _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
                        // Values are passed in column-list order, which has to line up with the
                        // HotAppInfo constructor's parameter order.
                        _item = new HotAppInfo(_tmpId,_tmpAppName,_tmpIcon,_tmpPackageName,_tmpClickDeepLink,_tmpDetailId,_tmpPartnerId,_tmpShowUrl,_tmpClickUrl,_tmpContentId,_tmpColumnId,_tmpExtInfo,_tmpCommercialType,_tmpAppStatus,_tmpProgress,_tmpAdditions);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Overload that takes an SQL string and argument array; it is also forwarded to DefaultImpls
    // along with this DAO.
    @Override
    public Object clearWithoutNotify(String s, Object[] os, Continuation<? super Boolean> continuation) {
        return HotAppDao.DefaultImpls.clearWithoutNotify(this, s, os, continuation);
    }

    // Returns an empty list because ColumnContentConverter is created in a field above, so nothing
    // has to be supplied through the database builder.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
