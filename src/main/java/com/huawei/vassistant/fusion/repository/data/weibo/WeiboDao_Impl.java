/*
 * Maps WeiboInfo objects to rows of the weibo table and back through Room. Writes go through
 * updateData, which runs one INSERT OR REPLACE statement per object inside a single transaction,
 * binding 21 fields per object. Reads are three observable queries: rows for one tab title, all
 * rows, and one row per tab title. Each query keeps its prepared statement and re-runs it to emit
 * a fresh list whenever Room reports that the weibo table changed. Every read rebuilds WeiboInfo
 * from the same 21 columns, in the same order the insert binds them, so the column list, the bind
 * order and the constructor arguments must change together.
 */
package com.huawei.vassistant.fusion.repository.data.weibo;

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

/**
 * Holds one RoomDatabase and one insertion adapter built on it; the write path and all three query
 * flows run against that same database instance.
 */
public final class WeiboDao_Impl implements WeiboDao {
  /**
   * Database handle shared by the write transaction and every query flow; the flows also use it to
   * watch the weibo table for invalidation.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every updateData call, so the INSERT text is
   * prepared once and each object only needs its values rebound.
   */
  private final EntityInsertionAdapter<WeiboInfo> __insertionAdapterOfWeiboInfo;

  public WeiboDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter only needs the SQL text and a bind routine; Room's EntityInsertionAdapter does
    // the statement preparation, execution and release.
    this.__insertionAdapterOfWeiboInfo = new EntityInsertionAdapter<WeiboInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 21 follow the column list left to right, and bind() below must fill
        // them in exactly that order. OR REPLACE means a row that clashes with an existing row on
        // a unique or primary key deletes the old row and stores the new one. The 18th value goes
        // through nullif, so a dataBaseId of 0 is stored as SQL NULL and any other value is stored
        // as given.
        return "INSERT OR REPLACE INTO `weibo` (`tabTitle`,`fromName`,`packageName`,`title`,`hotCount`,`flag`,`deepLink`,`quickApp`,`webUrl`,`moreDeepLink`,`moreQuickApp`,`moreWebUrl`,`needReceipt`,`abilityId`,`actionId`,`activityId`,`receiptType`,`dataBaseId`,`columnId`,`extInfo`,`contentId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      // Copies one WeiboInfo into the prepared statement; every nullable getter is checked so that
      // a Java null becomes SQL NULL instead of reaching bindString, while the three primitive
      // fields are bound directly as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, WeiboInfo value) {
        // Placeholder 1 is tabTitle, the column the tab queries filter and group on.
        if (value.getTabTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTabTitle());
        }
        if (value.getFromName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFromName());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        // hotCount is a primitive int, so it is never null and is always widened to a long and
        // bound as a number.
        stmt.bindLong(5, value.getHotCount());
        // flag is a nullable Integer: a null value is bound as NULL, otherwise it is unboxed and
        // bound as a long.
        if (value.getFlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFlag());
        }
        if (value.getDeepLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeepLink());
        }
        if (value.getQuickApp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuickApp());
        }
        if (value.getWebUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWebUrl());
        }
        if (value.getMoreDeepLink() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMoreDeepLink());
        }
        if (value.getMoreQuickApp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMoreQuickApp());
        }
        if (value.getMoreWebUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getMoreWebUrl());
        }
        // needReceipt is also a primitive int and is always bound as a number, with no null case.
        stmt.bindLong(13, value.getNeedReceipt());
        if (value.getAbilityId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAbilityId());
        }
        if (value.getActionId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getActionId());
        }
        if (value.getActivityId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getActivityId());
        }
        if (value.getReceiptType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getReceiptType());
        }
        // dataBaseId is a primitive long, but the SQL wraps this slot in nullif(?, 0). For
        // example, binding 0 stores NULL in dataBaseId, while binding 42 stores 42.
        stmt.bindLong(18, value.getDataBaseId());
        if (value.getColumnId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getColumnId());
        }
        if (value.getExtInfo() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getExtInfo());
        }
        // contentId fills the last placeholder, 21. A new column has to be added to the INSERT
        // text, to this bind sequence and to every cursor read at matching positions.
        if (value.getContentId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentId());
        }
      }
    };
  }

  /**
   * Writes the whole list as one unit: either every object is inserted or replaced, or none is.
   */
  @Override
  public void updateData(final List<? extends WeiboInfo> data) {
    // Room throws here if the caller is already inside a coroutine-based transaction, because a
    // blocking transaction on this thread could not safely nest inside it.
    __db.assertNotSuspendingTransaction();
    // The transaction wraps all the inserts, so a failure partway through rolls back the rows
    // already written.
    __db.beginTransaction();
    try {
      // Binds and executes the statement once per element in list order. If two elements collide
      // on the same key, the later one replaces the earlier one. An empty list executes nothing
      // and the transaction commits with no change.
      __insertionAdapterOfWeiboInfo.insert(data);
      // Marks the transaction for commit. It is skipped if insert throws, and then endTransaction
      // rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is always closed and the
      // exception, if any, still reaches the caller.
      __db.endTransaction();
    }
  }

  /**
   * Suspend-style entry point that passes this DAO and the continuation on to the interface's own
   * default body; its behavior is defined there, not in this class.
   */
  @Override
  public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
    return WeiboDao.DefaultImpls.clearWithoutNotify(this, continuation);
  }

  /**
   * Overload that takes caller-supplied SQL text and arguments, forwarded unchanged with this DAO
   * to the interface's default body.
   */
  @Override
  public Object clearWithoutNotify(String sql, Object[] args, Continuation<? super Boolean> continuation) {
    return WeiboDao.DefaultImpls.clearWithoutNotify(this, sql, args, continuation);
  }

  /**
   * Returns whatever the interface's default body computes for this DAO; nothing in this class
   * fixes the value.
   */
  @Override
  public String getTableName() {
    return WeiboDao.DefaultImpls.getTableName(this);
  }

  /**
   * Returns a cold Flow: the query runs when the flow is collected and runs again each time the
   * weibo table is invalidated, emitting a new list each time.
   */
  @Override
  public Flow<List<WeiboInfo>> queryDataList(final String tabTitle) {
    final String _sql = "SELECT * FROM weibo WHERE tabTitle=?";
    // Acquires a pooled statement with room for one argument. It is bound once here and the bound
    // value is reused by every later re-run of the flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tabTitle binds SQL NULL. Because tabTitle=NULL is never true in SQL, rows whose
    // tabTitle is NULL are not matched, and the flow then emits empty lists.
    if (tabTitle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tabTitle);
    }
    // The false argument runs each read outside a transaction. The table array ["weibo"] is the
    // set Room observes, so a write to any other table does not trigger a re-emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"weibo"}, new Callable<List<WeiboInfo>>() {
      @Override
      public List<WeiboInfo> call() throws Exception {
        // A new cursor is opened on every emission. No cancellation signal is passed, so a running
        // read is not cut short.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than once per row, and
          // getColumnIndexOrThrow throws if the result lacks any expected column.
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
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
          final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
          final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          // Pre-sizing to the cursor's row count avoids growing the list while rows are added; a
          // result with no rows gives an empty list, not null.
          final List<WeiboInfo> _result = new ArrayList<WeiboInfo>(_cursor.getCount());
          // moveToNext starts before the first row and returns false after the last one, so every
          // row is visited exactly once.
          while (_cursor.moveToNext()) {
            final WeiboInfo _item;
            final String _tmpTabTitle;
            // Every string column is checked for NULL first, so a missing value comes back as Java
            // null on the rebuilt object.
            if (_cursor.isNull(_cursorIndexOfTabTitle)) {
              _tmpTabTitle = null;
            } else {
              _tmpTabTitle = _cursor.getString(_cursorIndexOfTabTitle);
            }
            final String _tmpFromName;
            if (_cursor.isNull(_cursorIndexOfFromName)) {
              _tmpFromName = null;
            } else {
              _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpHotCount;
            // hotCount goes into a primitive int with no NULL check, matching the insert side,
            // which always binds a number for it.
            _tmpHotCount = _cursor.getInt(_cursorIndexOfHotCount);
            final Integer _tmpFlag;
            // flag is the only numeric column read into a nullable Integer, preserving the NULL
            // that bind() writes for a null flag.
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
            // dataBaseId is read as a long without a NULL check, unlike the string columns.
            _tmpDataBaseId = _cursor.getLong(_cursorIndexOfDataBaseId);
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
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            // Constructor arguments follow the same 21-field order as the INSERT column list, from
            // tabTitle first to contentId last.
            _item = new WeiboInfo(_tmpTabTitle,_tmpFromName,_tmpPackageName,_tmpTitle,_tmpHotCount,_tmpFlag,_tmpDeepLink,_tmpQuickApp,_tmpWebUrl,_tmpMoreDeepLink,_tmpMoreQuickApp,_tmpMoreWebUrl,_tmpNeedReceipt,_tmpAbilityId,_tmpActionId,_tmpActivityId,_tmpReceiptType,_tmpDataBaseId,_tmpColumnId,_tmpExtInfo,_tmpContentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a column lookup or row conversion
          // throws, so re-runs do not leak cursors.
          _cursor.close();
        }
      }

      // The statement is kept for the life of the flow so every re-run can reuse it. It goes back
      // to Room's pool only when this Callable is garbage-collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row of the table and re-emits on each change to it. With no ORDER BY in the SQL,
   * the order of rows in the list is not fixed.
   */
  @Override
  public Flow<List<WeiboInfo>> queryDataList() {
    final String _sql = "SELECT * FROM weibo";
    // No placeholders, so the statement is acquired with zero arguments and nothing is bound
    // before the flow is built.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Uses the same observation setup as the filtered query: reads run outside a transaction and
    // re-run whenever weibo is invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"weibo"}, new Callable<List<WeiboInfo>>() {
      @Override
      public List<WeiboInfo> call() throws Exception {
        // The cursor is reopened on every invalidation, so each emitted list is a full snapshot of
        // the table at the time it was read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The lookups must list the same 21 columns the entity stores, or getColumnIndexOrThrow
          // fails and the flow errors out.
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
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
          final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
          final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          // An empty table yields an empty list rather than null.
          final List<WeiboInfo> _result = new ArrayList<WeiboInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WeiboInfo _item;
            final String _tmpTabTitle;
            if (_cursor.isNull(_cursorIndexOfTabTitle)) {
              _tmpTabTitle = null;
            } else {
              _tmpTabTitle = _cursor.getString(_cursorIndexOfTabTitle);
            }
            final String _tmpFromName;
            if (_cursor.isNull(_cursorIndexOfFromName)) {
              _tmpFromName = null;
            } else {
              _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpHotCount;
            // hotCount and needReceipt are read as plain ints with no NULL branch, and dataBaseId
            // is read below as a long.
            _tmpHotCount = _cursor.getInt(_cursorIndexOfHotCount);
            final Integer _tmpFlag;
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
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            // Field order here must stay in step with the INSERT column list and with the other
            // two readers.
            _item = new WeiboInfo(_tmpTabTitle,_tmpFromName,_tmpPackageName,_tmpTitle,_tmpHotCount,_tmpFlag,_tmpDeepLink,_tmpQuickApp,_tmpWebUrl,_tmpMoreDeepLink,_tmpMoreQuickApp,_tmpMoreWebUrl,_tmpNeedReceipt,_tmpAbilityId,_tmpActionId,_tmpActivityId,_tmpReceiptType,_tmpDataBaseId,_tmpColumnId,_tmpExtInfo,_tmpContentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a row fails to convert.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The zero-argument statement returns to the pool only when the Callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Emits one row per distinct tabTitle and re-emits on any change to the weibo table.
   */
  @Override
  public Flow<List<WeiboInfo>> queryTabList() {
    // SELECT * with GROUP BY gives one row per tabTitle group, and rows with a NULL tabTitle form
    // a single group of their own. The other columns come from one row of each group, and SQLite
    // does not specify which row. For example, three rows with tabTitle "A" and two with "B" give
    // a two-element list, one from each group.
    final String _sql = "SELECT * FROM weibo GROUP BY tabTitle";
    // No placeholders, so nothing is bound before the flow is created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs outside a transaction and is re-run on invalidation of weibo, like the other two flows.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"weibo"}, new Callable<List<WeiboInfo>>() {
      @Override
      public List<WeiboInfo> call() throws Exception {
        // A new grouped cursor is opened on every emission of the flow.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The grouped result keeps all 21 entity columns, so the same name-based index lookup
          // applies.
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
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
          final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
          final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          // The list holds one element per group, so its size equals the number of distinct
          // tabTitle values, counting NULL as one value.
          final List<WeiboInfo> _result = new ArrayList<WeiboInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WeiboInfo _item;
            final String _tmpTabTitle;
            if (_cursor.isNull(_cursorIndexOfTabTitle)) {
              _tmpTabTitle = null;
            } else {
              _tmpTabTitle = _cursor.getString(_cursorIndexOfTabTitle);
            }
            final String _tmpFromName;
            if (_cursor.isNull(_cursorIndexOfFromName)) {
              _tmpFromName = null;
            } else {
              _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpHotCount;
            _tmpHotCount = _cursor.getInt(_cursorIndexOfHotCount);
            final Integer _tmpFlag;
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
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            // Only tabTitle is consistent across a group. The other fields of each element come
            // from whichever row SQLite picked for that group.
            _item = new WeiboInfo(_tmpTabTitle,_tmpFromName,_tmpPackageName,_tmpTitle,_tmpHotCount,_tmpFlag,_tmpDeepLink,_tmpQuickApp,_tmpWebUrl,_tmpMoreDeepLink,_tmpMoreQuickApp,_tmpMoreWebUrl,_tmpNeedReceipt,_tmpAbilityId,_tmpActionId,_tmpActivityId,_tmpReceiptType,_tmpDataBaseId,_tmpColumnId,_tmpExtInfo,_tmpContentId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, as in the other two readers.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement goes back to Room's pool only when the Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list: every column maps directly to String, int, Integer or long, so no type
   * converter classes are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
