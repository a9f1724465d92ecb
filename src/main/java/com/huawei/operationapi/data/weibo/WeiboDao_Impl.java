/*
 * Persists and reads `WeiboInfo` items in the Room `weibo` table. The constructor prepares one
 * INSERT OR REPLACE adapter on the shared `__db`. `insertWeiboList` writes a whole list with that
 * adapter inside one blocking transaction. `getWeiboList` returns a `Flow` that re-reads every row
 * whenever Room reports a change to `weibo`, turning each row into a `WeiboInfo` whose constructor
 * arguments follow the column order. `clearWithoutNotify` and `getTableName` have no body here and
 * hand off to `WeiboDao.DefaultImpls`, passing this DAO in.
 */
package com.huawei.operationapi.data.weibo;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeiboDao_Impl implements WeiboDao {
  // Database used for the transaction in `insertWeiboList`, the Flow query and table invalidation
  // tracking.
  public final RoomDatabase __db;

  // Reused across inserts; each call binds every entity in turn to the same prepared statement.
  public final EntityInsertionAdapter<WeiboInfo> __insertionAdapterOfWeiboInfo;

  public WeiboDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeiboInfo = new EntityInsertionAdapter<WeiboInfo>(__db) {
      @Override
      public String createQuery() {
        // `dataBaseId` is the last column, and `nullif(?, 0)` stores NULL for it when the id is 0,
        // so an item with id 0 writes NULL there, while id 12 writes 12 and replaces any
        // conflicting row.
        return "INSERT OR REPLACE INTO `weibo` (`title`,`hotCount`,`flag`,`deepLink`,`quickApp`,`webUrl`,`moreDeepLink`,`moreQuickApp`,`moreWebUrl`,`needReceipt`,`abilityId`,`actionId`,`activityId`,`receiptType`,`dataBaseId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeiboInfo value) {
        // The 15 bind indexes match the column list above one-to-one; reordering either side
        // without the other would put values into the wrong columns.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        stmt.bindLong(2, value.getHotCount());
        // `flag` is a boxed Integer, so null is kept as SQL NULL instead of being stored as 0.
        if (value.getFlag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFlag());
        }
        if (value.getDeepLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeepLink());
        }
        if (value.getQuickApp() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuickApp());
        }
        if (value.getWebUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebUrl());
        }
        if (value.getMoreDeepLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMoreDeepLink());
        }
        if (value.getMoreQuickApp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMoreQuickApp());
        }
        if (value.getMoreWebUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMoreWebUrl());
        }
        // `needReceipt` is a primitive int and is always bound, so it can never be NULL in rows
        // written here.
        stmt.bindLong(10, value.getNeedReceipt());
        if (value.getAbilityId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAbilityId());
        }
        if (value.getActionId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getActionId());
        }
        if (value.getActivityId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getActivityId());
        }
        if (value.getReceiptType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReceiptType());
        }
        // Feeds the `nullif` placeholder, so 0 becomes NULL.
        stmt.bindLong(15, value.getDataBaseId());
      }
    };
  }

  @Override
  public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
    // Has no logic of its own; both the behaviour and the Boolean result come from the interface's
    // `DefaultImpls`, which receives this DAO.
    return WeiboDao.DefaultImpls.clearWithoutNotify(this, continuation);
  }

  @Override
  public String getTableName() {
    // Also delegated to `DefaultImpls`, so the name returned is whatever that implementation
    // computes.
    return WeiboDao.DefaultImpls.getTableName(this);
  }

  @Override
  public void insertWeiboList(final List<WeiboInfo> list) {
    // This is a blocking method, so Room first checks that it is not being called from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list: either every item is written or, if any insert
    // throws, none is; an empty list commits with no rows changed.
    __db.beginTransaction();
    try {
      // Each item goes through the same INSERT OR REPLACE, so two items with the same non-zero
      // `dataBaseId` leave only the later one stored.
      __insertionAdapterOfWeiboInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<WeiboInfo>> getWeiboList() {
    // Reads every row with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM weibo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the `weibo` table and re-runs `call()` after every invalidation, including those
    // caused by `insertWeiboList`.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"weibo"}, new Callable<List<WeiboInfo>>() {
      @Override
      public void finalize() {
        // The statement is shared by all re-runs of this Flow, so it is released only when the
        // callable itself is discarded.
        _statement.release();
      }

      @Override
      public List<WeiboInfo> call() throws Exception {
        // Each emission opens a new cursor without a transaction; the `finally` block closes it
        // even when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All 15 indexes are resolved once per query, and a missing column throws before any row
          // is read.
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfHotCount = CursorUtil.getColumnIndexOrThrow(_cursor, "hotCount");
          final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfQuickApp = CursorUtil.getColumnIndexOrThrow(_cursor, "quickApp");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
          final int _cursorIndexOfMoreDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "moreDeepLink");
          final int _cursorIndexOfMoreQuickApp = CursorUtil.getColumnIndexOrThrow(_cursor, "moreQuickApp");
          final int _cursorIndexOfMoreWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "moreWebUrl");
          final int _cursorIndexOfNeedReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "needReceipt");
          final int _cursorIndexOfAbilityId = CursorUtil.getColumnIndexOrThrow(_cursor, "abilityId");
          final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
          final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
          final int _cursorIndexOfReceiptType = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptType");
          final int _cursorIndexOfDataBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseId");
          // Sized from the row count to avoid regrowth; for example, 20 rows allocate capacity for
          // 20 up front.
          final List<WeiboInfo> _result = new ArrayList<WeiboInfo>(_cursor.getCount());
          // The cursor starts before the first row, so `moveToNext` visits each row once, and an
          // empty table skips the loop.
          while (_cursor.moveToNext()) {
            final WeiboInfo _item;
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpHotCount;
            _tmpHotCount = _cursor.getInt(_cursorIndexOfHotCount);
            final Integer _tmpFlag;
            // The only numeric column checked for NULL, matching the nullable `flag` that the
            // insert binds.
            if (_cursor.isNull(_cursorIndexOfFlag)) {
              _tmpFlag = null;
            } else {
              _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
            }
            final String _tmpDeepLink;
            if (_cursor.isNull(_cursorIndexOfDeepLink)) {
              _tmpDeepLink = null;
            } else {
              _tmpDeepLink = _cursor.getString(_cursorIndexOfDeepLink);
            }
            final String _tmpQuickApp;
            if (_cursor.isNull(_cursorIndexOfQuickApp)) {
              _tmpQuickApp = null;
            } else {
              _tmpQuickApp = _cursor.getString(_cursorIndexOfQuickApp);
            }
            final String _tmpWebUrl;
            if (_cursor.isNull(_cursorIndexOfWebUrl)) {
              _tmpWebUrl = null;
            } else {
              _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
            }
            final String _tmpMoreDeepLink;
            if (_cursor.isNull(_cursorIndexOfMoreDeepLink)) {
              _tmpMoreDeepLink = null;
            } else {
              _tmpMoreDeepLink = _cursor.getString(_cursorIndexOfMoreDeepLink);
            }
            final String _tmpMoreQuickApp;
            if (_cursor.isNull(_cursorIndexOfMoreQuickApp)) {
              _tmpMoreQuickApp = null;
            } else {
              _tmpMoreQuickApp = _cursor.getString(_cursorIndexOfMoreQuickApp);
            }
            final String _tmpMoreWebUrl;
            if (_cursor.isNull(_cursorIndexOfMoreWebUrl)) {
              _tmpMoreWebUrl = null;
            } else {
              _tmpMoreWebUrl = _cursor.getString(_cursorIndexOfMoreWebUrl);
            }
            final int _tmpNeedReceipt;
            // Read with no NULL check; a NULL here becomes 0 on Android cursors.
            _tmpNeedReceipt = _cursor.getInt(_cursorIndexOfNeedReceipt);
            final String _tmpAbilityId;
            if (_cursor.isNull(_cursorIndexOfAbilityId)) {
              _tmpAbilityId = null;
            } else {
              _tmpAbilityId = _cursor.getString(_cursorIndexOfAbilityId);
            }
            final String _tmpActionId;
            if (_cursor.isNull(_cursorIndexOfActionId)) {
              _tmpActionId = null;
            } else {
              _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
            }
            final String _tmpActivityId;
            if (_cursor.isNull(_cursorIndexOfActivityId)) {
              _tmpActivityId = null;
            } else {
              _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
            }
            final String _tmpReceiptType;
            if (_cursor.isNull(_cursorIndexOfReceiptType)) {
              _tmpReceiptType = null;
            } else {
              _tmpReceiptType = _cursor.getString(_cursorIndexOfReceiptType);
            }
            final long _tmpDataBaseId;
            _tmpDataBaseId = _cursor.getLong(_cursorIndexOfDataBaseId);
            // Constructor arguments are in column order, so this must be kept in step with both
            // the `WeiboInfo` constructor and the INSERT column list.
            _item = new WeiboInfo(_tmpTitle,_tmpHotCount,_tmpFlag,_tmpDeepLink,_tmpQuickApp,_tmpWebUrl,_tmpMoreDeepLink,_tmpMoreQuickApp,_tmpMoreWebUrl,_tmpNeedReceipt,_tmpAbilityId,_tmpActionId,_tmpActivityId,_tmpReceiptType,_tmpDataBaseId);
            _result.add(_item);
          }
          // An empty table emits an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // No custom type converters are needed, since all columns are strings, ints or longs.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
