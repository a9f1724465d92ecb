/*
 * Maps BannerInfo objects to and from rows of the banner table. The constructor sets up one
 * reusable insert adapter and two shared delete statements on the given database. The write
 * methods run those statements inside their own transactions, and the two query methods return
 * Flows that read the table again whenever it changes. Each of the 24 columns is bound and read in
 * one fixed order: nullable strings are stored as NULL, the two booleans as 1 or 0, and the
 * additions map as text through one ColumnContentConverter held by the instance. The three
 * clearWithoutNotify and getTableName overrides forward to the BannerDao interface's default
 * implementations.
 */
package com.huawei.vassistant.fusion.repository.data.banner;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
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
 * Holds no row data of its own. All state is the database handle, the converter and the statement
 * holders built once in the constructor, so one instance can serve every call made against the
 * same database.
 */
public final class BannerDao_Impl implements BannerDao {
    /**
     * Database that every statement here is compiled against and every transaction runs on. Both
     * query Flows also watch it for changes to the banner table.
     */
    private final RoomDatabase __db;

    /**
     * Insert statement holder reused by every updateData call. It binds one BannerInfo per row and
     * runs its query once per element.
     */
    private final EntityInsertionAdapter<BannerInfo> __insertionAdapterOfBannerInfo;

    /**
     * Single converter used both when binding additions and when reading them back, so the text
     * written by mapToString is always parsed by the same instance's stringToMap.
     */
    private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

    /**
     * Shared statement for deleting one banner by its id. It is acquired and released around each
     * deleteBannerByCloudId call rather than compiled anew.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBannerByCloudId;

    /**
     * Shared statement that deletes every row whose commercialFlag column holds 1.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAdvertisment;

    /**
     * Defines the query text and bind logic for the three statements. They compile against the
     * database when first acquired, not here, so constructing the object does not touch the
     * database.
     */
    public BannerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBannerInfo = new EntityInsertionAdapter<BannerInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing one on a key or unique
                // constraint overwrite it instead of failing the insert. The 24 placeholders are
                // filled by index in bind below, so adding or reordering a column means changing
                // both this list and every bindX index to match.
                return "INSERT OR REPLACE INTO `banner` (`id`,`contentId`,`pageId`,`actionColumnId`,`columnId`,`imageUrl`,`extInfo`,`webUrl`,`deepLink`,`deepLinkPackageName`,`commandKey`,`commandValue`,`commercialFlag`,`hagAdContent`,`needReceipt`,`promotionTraceId`,`activityId`,`actionId`,`abilityId`,`standBy`,`corpusId`,`videoUrl`,`title`,`additions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BannerInfo value) {
                // Every nullable string field gets this check: null binds SQL NULL and anything
                // else is bound as text. This keeps a null from ever reaching bindString.
                if (value.getBannerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getBannerId());
                }
                if (value.getContentId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContentId());
                }
                if (value.getPageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPageId());
                }
                if (value.getActionColumnId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getActionColumnId());
                }
                if (value.getColumnId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getColumnId());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImageUrl());
                }
                // Column 7 is named extInfo, but it is filled from getColumnType. The read path
                // maps extInfo back into the same constructor slot, so renaming either side means
                // changing both the write and the read.
                if (value.getColumnType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getColumnType());
                }
                if (value.getWebUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getWebUrl());
                }
                if (value.getDeepLink() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getDeepLink());
                }
                if (value.getDeepLinkPackageName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeepLinkPackageName());
                }
                if (value.getCommandKey() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCommandKey());
                }
                if (value.getCommandValue() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCommandValue());
                }
                // Booleans have no null case and are stored as integers. For example,
                // getCommercialFlag() true binds 1 and false binds 0; clearAdvertisment relies on
                // this 1 when it deletes commercial rows.
                final int _tmp;
                _tmp = value.getCommercialFlag() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                if (value.getHagAdContent() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getHagAdContent());
                }
                // needReceipt follows the same 1-or-0 encoding as commercialFlag and is read back
                // as true for any nonzero value.
                final int _tmp_1;
                _tmp_1 = value.getNeedReceipt() ? 1 : 0;
                stmt.bindLong(15, _tmp_1);
                if (value.getPromotionTraceId() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPromotionTraceId());
                }
                if (value.getActivityId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getActivityId());
                }
                if (value.getActionId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getActionId());
                }
                if (value.getAbilityId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getAbilityId());
                }
                if (value.getStandBy() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getStandBy());
                }
                if (value.getCorpusId() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCorpusId());
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getVideoUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getTitle());
                }
                // The additions map goes through the converter first. If mapToString yields null,
                // the column gets SQL NULL rather than text, and on reading, stringToMap receives
                // that null back.
                final String _tmp_2;
                _tmp_2 = __columnContentConverter.mapToString(value.getAdditions());
                if (_tmp_2 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, _tmp_2);
                }
            }
        };
        this.__preparedStmtOfDeleteBannerByCloudId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is bound in deleteBannerByCloudId. Binding NULL here
                // matches no row, because id=NULL is never true in SQL.
                final String _query = "DELETE FROM banner WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfClearAdvertisment = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The value is fixed in the query, so this statement takes no arguments. It
                // removes exactly the rows that bind stored with commercialFlag true.
                final String _query = "DELETE FROM banner WHERE commercialFlag=1";
                return _query;
            }
        };
    }

    /**
     * Reports an empty list. The one converter this class uses is the field it builds itself, not
     * one supplied through the database.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Forwards to the interface's default implementation with this instance as the DAO. Whatever
     * that implementation does with the table happens there, not here.
     */
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return BannerDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    /**
     * Same forwarding as the no-argument overload, passing the condition and its argument array
     * through unchanged.
     */
    @Override
    public Object clearWithoutNotify(String condition, Object[] args, Continuation<? super Boolean> continuation) {
        return BannerDao.DefaultImpls.clearWithoutNotify(this, condition, args, continuation);
    }

    /**
     * The table name comes from the interface default, not from the literal banner used in this
     * class's own queries.
     */
    @Override
    public String getTableName() {
        return BannerDao.DefaultImpls.getTableName(this);
    }

    /**
     * Returns every banner row as a Flow. Each emission is a fresh list built from a new query, so
     * collectors always see the whole table rather than a diff.
     */
    @Override
    public Flow<List<BannerInfo>> queryDataList() {
        final String _sql = "SELECT * FROM banner";
        // Zero is the argument count for the statement. The statement is bound once here and
        // reused for every re-query the Flow performs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the Flow which table to observe: any committed change to banner
        // triggers call() again and emits a new list. The false argument means each read is not
        // wrapped in a transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"banner"}, new Callable<List<BannerInfo>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<BannerInfo> call() throws Exception {
                // Runs the statement on each invocation of call(), so the list reflects the table
                // at the time of that particular re-read.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, before the loop. A
                    // column missing from the result makes getColumnIndexOrThrow throw, which ends
                    // this read with an exception instead of a partial list.
                    final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    final int _cursorIndexOfActionColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionColumnId");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    // The extInfo column feeds the value the constructor receives in its
                    // column-type position, mirroring index 7 in bind.
                    final int _cursorIndexOfColumnType = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
                    final int _cursorIndexOfDeepLinkPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkPackageName");
                    final int _cursorIndexOfCommandKey = CursorUtil.getColumnIndexOrThrow(_cursor, "commandKey");
                    final int _cursorIndexOfCommandValue = CursorUtil.getColumnIndexOrThrow(_cursor, "commandValue");
                    final int _cursorIndexOfCommercialFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "commercialFlag");
                    final int _cursorIndexOfHagAdContent = CursorUtil.getColumnIndexOrThrow(_cursor, "hagAdContent");
                    final int _cursorIndexOfNeedReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "needReceipt");
                    final int _cursorIndexOfPromotionTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "promotionTraceId");
                    final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
                    final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
                    final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
                    final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
                    final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpusId");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
                    // The list is sized to the row count up front. An empty table yields an empty
                    // list, not null.
                    final List<BannerInfo> _result = new ArrayList<BannerInfo>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits each row once and
                    // stops when it returns false.
                    while (_cursor.moveToNext()) {
                        final BannerInfo _item;
                        final String _tmpBannerId;
                        // Nullable text columns are read only when not NULL, so a NULL cell
                        // becomes a null field instead of going through getString.
                        if (_cursor.isNull(_cursorIndexOfBannerId)) {
                            _tmpBannerId = null;
                        } else {
                            _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
                        }
                        final String _tmpContentId;
                        if (_cursor.isNull(_cursorIndexOfContentId)) {
                            _tmpContentId = null;
                        } else {
                            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        }
                        final String _tmpPageId;
                        if (_cursor.isNull(_cursorIndexOfPageId)) {
                            _tmpPageId = null;
                        } else {
                            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                        }
                        final String _tmpActionColumnId;
                        if (_cursor.isNull(_cursorIndexOfActionColumnId)) {
                            _tmpActionColumnId = null;
                        } else {
                            _tmpActionColumnId = _cursor.getString(_cursorIndexOfActionColumnId);
                        }
                        final String _tmpColumnId;
                        if (_cursor.isNull(_cursorIndexOfColumnId)) {
                            _tmpColumnId = null;
                        } else {
                            _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
                        }
                        final String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        final String _tmpColumnType;
                        if (_cursor.isNull(_cursorIndexOfColumnType)) {
                            _tmpColumnType = null;
                        } else {
                            _tmpColumnType = _cursor.getString(_cursorIndexOfColumnType);
                        }
                        final String _tmpWebUrl;
                        if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                            _tmpWebUrl = null;
                        } else {
                            _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        }
                        final String _tmpDeepLink;
                        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
                            _tmpDeepLink = null;
                        } else {
                            _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
                        }
                        final String _tmpDeepLinkPackageName;
                        if (_cursor.isNull(_cursorIndexOfDeepLinkPackageName)) {
                            _tmpDeepLinkPackageName = null;
                        } else {
                            _tmpDeepLinkPackageName = _cursor.getString(_cursorIndexOfDeepLinkPackageName);
                        }
                        final String _tmpCommandKey;
                        if (_cursor.isNull(_cursorIndexOfCommandKey)) {
                            _tmpCommandKey = null;
                        } else {
                            _tmpCommandKey = _cursor.getString(_cursorIndexOfCommandKey);
                        }
                        final String _tmpCommandValue;
                        if (_cursor.isNull(_cursorIndexOfCommandValue)) {
                            _tmpCommandValue = null;
                        } else {
                            _tmpCommandValue = _cursor.getString(_cursorIndexOfCommandValue);
                        }
                        final boolean _tmpCommercialFlag;
                        final int _tmp;
                        // Any nonzero integer maps to true. For example, 1 gives true, 0 gives
                        // false, and a stored 2 would also give true.
                        _tmp = _cursor.getInt(_cursorIndexOfCommercialFlag);
                        _tmpCommercialFlag = _tmp != 0;
                        final String _tmpHagAdContent;
                        if (_cursor.isNull(_cursorIndexOfHagAdContent)) {
                            _tmpHagAdContent = null;
                        } else {
                            _tmpHagAdContent = _cursor.getString(_cursorIndexOfHagAdContent);
                        }
                        final boolean _tmpNeedReceipt;
                        final int _tmp_1;
                        // needReceipt is decoded the same way: nonzero means true.
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedReceipt);
                        _tmpNeedReceipt = _tmp_1 != 0;
                        final String _tmpPromotionTraceId;
                        if (_cursor.isNull(_cursorIndexOfPromotionTraceId)) {
                            _tmpPromotionTraceId = null;
                        } else {
                            _tmpPromotionTraceId = _cursor.getString(_cursorIndexOfPromotionTraceId);
                        }
                        final String _tmpActivityId;
                        if (_cursor.isNull(_cursorIndexOfActivityId)) {
                            _tmpActivityId = null;
                        } else {
                            _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
                        }
                        final String _tmpActionId;
                        if (_cursor.isNull(_cursorIndexOfActionId)) {
                            _tmpActionId = null;
                        } else {
                            _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
                        }
                        final String _tmpAbilityId;
                        if (_cursor.isNull(_cursorIndexOfAbilityId)) {
                            _tmpAbilityId = null;
                        } else {
                            _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
                        }
                        final String _tmpStandBy;
                        if (_cursor.isNull(_cursorIndexOfStandBy)) {
                            _tmpStandBy = null;
                        } else {
                            _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
                        }
                        final String _tmpCorpusId;
                        if (_cursor.isNull(_cursorIndexOfCorpusId)) {
                            _tmpCorpusId = null;
                        } else {
                            _tmpCorpusId = _cursor.getString(_cursorIndexOfCorpusId);
                        }
                        final String _tmpVideoUrl;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpVideoUrl = null;
                        } else {
                            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final Map<?, ?> _tmpAdditions;
                        final String _tmp_2;
                        // The raw text or null is passed through the converter, so a NULL
                        // additions column reaches stringToMap as null and the map is whatever it
                        // returns for that.
                        if (_cursor.isNull(_cursorIndexOfAdditions)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfAdditions);
                        }
                        _tmpAdditions = __columnContentConverter.stringToMap(_tmp_2);
                        // Arguments follow the BannerInfo constructor's parameter order. A column
                        // added to the table must be read above and inserted here at its matching
                        // position.
                        _item = new BannerInfo(_tmpBannerId, _tmpContentId, _tmpPageId, _tmpActionColumnId, _tmpColumnId, _tmpImageUrl, _tmpColumnType, _tmpWebUrl, _tmpDeepLink, _tmpDeepLinkPackageName, _tmpCommandKey, _tmpCommandValue, _tmpCommercialFlag, _tmpHagAdContent, _tmpNeedReceipt, _tmpPromotionTraceId, _tmpActivityId, _tmpActionId, _tmpAbilityId, _tmpStandBy, _tmpCorpusId, _tmpVideoUrl, _tmpTitle, _tmpAdditions);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or
                    // conversion throws partway through the rows.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Writes the whole list in one transaction, so either every banner is inserted or replaced, or
     * none is. An empty list commits a transaction that changes nothing.
     */
    @Override
    public void updateData(final List<? extends BannerInfo> item) {
        // Fails fast if this blocking call is made from inside a suspending transaction on the
        // database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the insert once per element in the list's iteration order. When two elements
            // conflict on a key, the later one replaces the earlier.
            __insertionAdapterOfBannerInfo.insert(item);
            // Only reached when every insert succeeded. If any insert throws, endTransaction in
            // finally rolls back the rows already written in this call.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the banner whose id equals the argument. A null id binds NULL and deletes nothing,
     * since id=NULL never matches.
     */
    @Override
    public void deleteBannerByCloudId(final String id) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. Binding happens before the transaction begins, and
        // the statement must be handed back in finally, even on failure, so the next call can
        // reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBannerByCloudId.acquire();
        int _argIndex = 1;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The delete runs in its own transaction, so observers of the banner table, such as the
        // query Flows, see a single committed change.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction has ended, so the statement is not returned to
            // the holder while it is still part of an open transaction.
            __preparedStmtOfDeleteBannerByCloudId.release(_stmt);
        }
    }

    /**
     * Deletes every commercial banner, meaning rows stored with commercialFlag 1, in one
     * transaction. It takes no arguments and leaves rows stored with 0 in place.
     */
    @Override
    public void clearAdvertisment() {
        __db.assertNotSuspendingTransaction();
        // The statement has no placeholders, so it is executed as acquired, with no binding step.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAdvertisment.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAdvertisment.release(_stmt);
        }
    }

    /**
     * Same row mapping as the unfiltered query, but limited to rows whose columnId equals the
     * argument. The Flow still re-runs on any change to the banner table, not only on changes to
     * matching rows.
     */
    @Override
    public Flow<List<BannerInfo>> queryDataList(final String columnId) {
        // A null columnId binds NULL, and since columnId=NULL is never true, that Flow emits only
        // empty lists.
        final String _sql = "SELECT * FROM banner  WHERE columnId=?";
        // One is the placeholder count. The argument is bound once below and stays bound for every
        // re-query of this Flow.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (columnId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, columnId);
        }
        // The observed tables are the same as in the unfiltered query. A change to any banner row,
        // whatever its columnId, causes this filtered query to run again and emit.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"banner"}, new Callable<List<BannerInfo>>() {
            @Override
            public void finalize() {
                // Keeps the bound statement alive for the Flow's lifetime and returns it to the
                // pool only when the Callable is collected.
                _statement.release();
            }

            @Override
            public List<BannerInfo> call() throws Exception {
                // Each re-run uses the columnId bound at creation. A different column needs a new
                // call to this method, not a new collection of the same Flow.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
                    final int _cursorIndexOfActionColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionColumnId");
                    final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
                    // As in the unfiltered read, extInfo feeds the constructor's column-type
                    // position.
                    final int _cursorIndexOfColumnType = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
                    final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
                    final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
                    final int _cursorIndexOfDeepLinkPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkPackageName");
                    final int _cursorIndexOfCommandKey = CursorUtil.getColumnIndexOrThrow(_cursor, "commandKey");
                    final int _cursorIndexOfCommandValue = CursorUtil.getColumnIndexOrThrow(_cursor, "commandValue");
                    final int _cursorIndexOfCommercialFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "commercialFlag");
                    final int _cursorIndexOfHagAdContent = CursorUtil.getColumnIndexOrThrow(_cursor, "hagAdContent");
                    final int _cursorIndexOfNeedReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "needReceipt");
                    final int _cursorIndexOfPromotionTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "promotionTraceId");
                    final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
                    final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
                    final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
                    final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
                    final int _cursorIndexOfCorpusId = CursorUtil.getColumnIndexOrThrow(_cursor, "corpusId");
                    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
                    // Presized to the number of matching rows. No match yields an empty list.
                    final List<BannerInfo> _result = new ArrayList<BannerInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BannerInfo _item;
                        final String _tmpBannerId;
                        if (_cursor.isNull(_cursorIndexOfBannerId)) {
                            _tmpBannerId = null;
                        } else {
                            _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
                        }
                        final String _tmpContentId;
                        if (_cursor.isNull(_cursorIndexOfContentId)) {
                            _tmpContentId = null;
                        } else {
                            _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                        }
                        final String _tmpPageId;
                        if (_cursor.isNull(_cursorIndexOfPageId)) {
                            _tmpPageId = null;
                        } else {
                            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                        }
                        final String _tmpActionColumnId;
                        if (_cursor.isNull(_cursorIndexOfActionColumnId)) {
                            _tmpActionColumnId = null;
                        } else {
                            _tmpActionColumnId = _cursor.getString(_cursorIndexOfActionColumnId);
                        }
                        final String _tmpColumnId;
                        if (_cursor.isNull(_cursorIndexOfColumnId)) {
                            _tmpColumnId = null;
                        } else {
                            _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
                        }
                        final String _tmpImageUrl;
                        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                            _tmpImageUrl = null;
                        } else {
                            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        }
                        final String _tmpColumnType;
                        if (_cursor.isNull(_cursorIndexOfColumnType)) {
                            _tmpColumnType = null;
                        } else {
                            _tmpColumnType = _cursor.getString(_cursorIndexOfColumnType);
                        }
                        final String _tmpWebUrl;
                        if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                            _tmpWebUrl = null;
                        } else {
                            _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
                        }
                        final String _tmpDeepLink;
                        if (_cursor.isNull(_cursorIndexOfDeepLink)) {
                            _tmpDeepLink = null;
                        } else {
                            _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
                        }
                        final String _tmpDeepLinkPackageName;
                        if (_cursor.isNull(_cursorIndexOfDeepLinkPackageName)) {
                            _tmpDeepLinkPackageName = null;
                        } else {
                            _tmpDeepLinkPackageName = _cursor.getString(_cursorIndexOfDeepLinkPackageName);
                        }
                        final String _tmpCommandKey;
                        if (_cursor.isNull(_cursorIndexOfCommandKey)) {
                            _tmpCommandKey = null;
                        } else {
                            _tmpCommandKey = _cursor.getString(_cursorIndexOfCommandKey);
                        }
                        final String _tmpCommandValue;
                        if (_cursor.isNull(_cursorIndexOfCommandValue)) {
                            _tmpCommandValue = null;
                        } else {
                            _tmpCommandValue = _cursor.getString(_cursorIndexOfCommandValue);
                        }
                        final boolean _tmpCommercialFlag;
                        final int _tmp;
                        // Same decoding as the unfiltered read: nonzero means true.
                        _tmp = _cursor.getInt(_cursorIndexOfCommercialFlag);
                        _tmpCommercialFlag = _tmp != 0;
                        final String _tmpHagAdContent;
                        if (_cursor.isNull(_cursorIndexOfHagAdContent)) {
                            _tmpHagAdContent = null;
                        } else {
                            _tmpHagAdContent = _cursor.getString(_cursorIndexOfHagAdContent);
                        }
                        final boolean _tmpNeedReceipt;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfNeedReceipt);
                        _tmpNeedReceipt = _tmp_1 != 0;
                        final String _tmpPromotionTraceId;
                        if (_cursor.isNull(_cursorIndexOfPromotionTraceId)) {
                            _tmpPromotionTraceId = null;
                        } else {
                            _tmpPromotionTraceId = _cursor.getString(_cursorIndexOfPromotionTraceId);
                        }
                        final String _tmpActivityId;
                        if (_cursor.isNull(_cursorIndexOfActivityId)) {
                            _tmpActivityId = null;
                        } else {
                            _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
                        }
                        final String _tmpActionId;
                        if (_cursor.isNull(_cursorIndexOfActionId)) {
                            _tmpActionId = null;
                        } else {
                            _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
                        }
                        final String _tmpAbilityId;
                        if (_cursor.isNull(_cursorIndexOfAbilityId)) {
                            _tmpAbilityId = null;
                        } else {
                            _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
                        }
                        final String _tmpStandBy;
                        if (_cursor.isNull(_cursorIndexOfStandBy)) {
                            _tmpStandBy = null;
                        } else {
                            _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
                        }
                        final String _tmpCorpusId;
                        if (_cursor.isNull(_cursorIndexOfCorpusId)) {
                            _tmpCorpusId = null;
                        } else {
                            _tmpCorpusId = _cursor.getString(_cursorIndexOfCorpusId);
                        }
                        final String _tmpVideoUrl;
                        if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                            _tmpVideoUrl = null;
                        } else {
                            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final Map<?, ?> _tmpAdditions;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfAdditions)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfAdditions);
                        }
                        // Additions are read through the same converter instance that wrote them,
                        // which keeps the map text format consistent between the two directions.
                        _tmpAdditions = __columnContentConverter.stringToMap(_tmp_2);
                        // Uses the same constructor argument order as the unfiltered query. Any
                        // change to the mapping must be made in both read methods alike.
                        _item = new BannerInfo(_tmpBannerId, _tmpContentId, _tmpPageId, _tmpActionColumnId, _tmpColumnId, _tmpImageUrl, _tmpColumnType, _tmpWebUrl, _tmpDeepLink, _tmpDeepLinkPackageName, _tmpCommandKey, _tmpCommandValue, _tmpCommercialFlag, _tmpHagAdContent, _tmpNeedReceipt, _tmpPromotionTraceId, _tmpActivityId, _tmpActionId, _tmpAbilityId, _tmpStandBy, _tmpCorpusId, _tmpVideoUrl, _tmpTitle, _tmpAdditions);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally means a failed read for one emission does not leave the
                    // cursor open.
                    _cursor.close();
                }
            }
        });
    }
}
