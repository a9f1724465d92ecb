/*
 * Stores and reads game app records in the SQLite table game_app through Room, mapping each
 * GameAppInfo property to one of twenty columns. Writes go through updateData, which pushes a
 * whole list through one insert-or-replace adapter inside a single transaction. Reads are three
 * Flow queries (all rows, up to 30 rows for one tab title, one row per tab title) that Room
 * re-runs after each committed change to game_app. The write path and every read path share one
 * ColumnContentConverter, which turns the additions map into a string on write and back into a map
 * on read. The cleanup calls and the table name are passed on to GameAppDao's default bodies.
 */
package com.huawei.vassistant.fusion.repository.data.gameapp;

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
public final class GameAppDao_Impl implements GameAppDao {
  // Database that owns the connection, the transactions and the invalidation tracking. Every query
  // and write below goes through it, so a DAO instance is bound to the database it was built with.
  private final RoomDatabase __db;

  // Built once in the constructor and reused on every updateData call. It holds the
  // insert-or-replace SQL and the rule for binding one GameAppInfo onto it.
  private final EntityInsertionAdapter<GameAppInfo> __insertionAdapterOfGameAppInfo;

  // Single converter instance shared by the insert binding and all three read mappings, so the
  // string written for additions is read back by the same converter. It is created here rather
  // than supplied by the database, which is why getRequiredConverters reports none.
  private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

  // Only stores the database and prepares the insertion adapter. No SQL runs here.
  public GameAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the statement from createQuery and calls bind once for each entity it
    // inserts.
    this.__insertionAdapterOfGameAppInfo = new EntityInsertionAdapter<GameAppInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a primary or unique key is
        // deleted and the new row is written in its place. Re-sending the same records therefore
        // updates them instead of failing. The column order here fixes the placeholder positions 1
        // to 20 that bind relies on.
        return "INSERT OR REPLACE INTO `game_app` (`id`,`contentId`,`tabTitle`,`fromName`,`fromPkg`,`packageName`,`appName`,`description`,`developerName`,`versionName`,`icon`,`secCategory`,`thirdCategory`,`size`,`downloads`,`downloadDesc`,`detailId`,`partnerId`,`standBy`,`additions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GameAppInfo value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getContentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getContentId());
        }
        if (value.getTabTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTabTitle());
        }
        if (value.getFromName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getFromName());
        }
        if (value.getFromPkg() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getFromPkg());
        }
        if (value.getPackageName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getPackageName());
        }
        if (value.getAppName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getAppName());
        }
        if (value.getDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getDescription());
        }
        if (value.getDeveloperName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getDeveloperName());
        }
        if (value.getVersionName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getVersionName());
        }
        if (value.getIcon() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getIcon());
        }
        if (value.getSecCategory() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSecCategory());
        }
        if (value.getThirdCategory() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getThirdCategory());
        }
        // size is a primitive long, so it has no null branch and is always bound as a number,
        // including 0.
        statement.bindLong(14, value.getSize());
        if (value.getDownloads() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getDownloads());
        }
        if (value.getDownloadDesc() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getDownloadDesc());
        }
        if (value.getDetailId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getDetailId());
        }
        if (value.getPartnerId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getPartnerId());
        }
        if (value.getStandBy() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getStandBy());
        }
        // The additions map cannot be bound directly, so the converter turns it into a string
        // first. If the converter returns null, column 20 is stored as NULL.
        final String _tmp = __columnContentConverter.mapToString(value.getAdditions());
        if (_tmp == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp);
        }
      }
    };
  }

  // Room asks this for converters that must be handed in through the database builder. The list is
  // empty because the only converter used here is constructed in a field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
    return GameAppDao.DefaultImpls.clearWithoutNotify(this, continuation);
  }

  @Override
  public String getTableName() {
    return GameAppDao.DefaultImpls.getTableName(this);
  }

  @Override
  public void updateData(final List<? extends GameAppInfo> infos) {
    // Throws if the calling thread is inside a suspending Room transaction. Blocking DAO calls are
    // rejected from such a coroutine, because they would not join that transaction.
    __db.assertNotSuspendingTransaction();
    // Room's beginTransaction also rejects the main thread unless main-thread queries were allowed
    // on the database.
    __db.beginTransaction();
    try {
      // Each element is bound through bind and executed with the same compiled statement, in list
      // order. When two elements clash on a key, the later one replaces the earlier.
      __insertionAdapterOfGameAppInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when insert throws and ends the transaction. If setTransactionSuccessful was not
      // reached, the writes are rolled back. A successful commit is what makes Room invalidate
      // game_app and re-run the Flows below.
      __db.endTransaction();
    }
  }

  @Override
  public Object clearWithoutNotify(String query, Object[] args, Continuation<? super Boolean> continuation) {
    return GameAppDao.DefaultImpls.clearWithoutNotify(this, query, args, continuation);
  }

  @Override
  public Flow<List<GameAppInfo>> queryDataList() {
    final String _sql = "SELECT * FROM game_app";
    // The query object is taken from Room's shared pool with zero bind arguments. It is kept for
    // the life of the Flow because every re-run reuses it, and it goes back to the pool only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction. The table array is what the
    // invalidation tracker watches to decide when call runs again. The Flow does not drop repeats,
    // so an unrelated write to game_app can emit an equal list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"game_app"}, new Callable<List<GameAppInfo>>() {
      @Override
      public List<GameAppInfo> call() throws Exception {
        // Runs on Room's query executor each time the Flow re-queries. false returns the cursor as
        // it is instead of a copied one, and null means no cancellation signal is attached to the
        // query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, not once per row. Each lookup throws if
          // the column is missing from the result, which exposes a table whose schema no longer
          // matches GameAppInfo.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPkg");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDeveloperName = CursorUtil.getColumnIndexOrThrow(_cursor, "developerName");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfSecCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "secCategory");
          final int _cursorIndexOfThirdCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdCategory");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
          final int _cursorIndexOfDownloadDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDesc");
          final int _cursorIndexOfDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "detailId");
          final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
          final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
          final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
          // Pre-sized with the row count. An empty table gives an empty list, not null.
          final List<GameAppInfo> _result = new ArrayList<GameAppInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameAppInfo _item;
            final String _tmpId;
            // Each String column is tested with isNull first, so SQL NULL stays Java null instead
            // of being read as text.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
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
            final String _tmpFromPkg;
            if (_cursor.isNull(_cursorIndexOfFromPkg)) {
              _tmpFromPkg = null;
            } else {
              _tmpFromPkg = _cursor.getString(_cursorIndexOfFromPkg);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDeveloperName;
            if (_cursor.isNull(_cursorIndexOfDeveloperName)) {
              _tmpDeveloperName = null;
            } else {
              _tmpDeveloperName = _cursor.getString(_cursorIndexOfDeveloperName);
            }
            final String _tmpVersionName;
            if (_cursor.isNull(_cursorIndexOfVersionName)) {
              _tmpVersionName = null;
            } else {
              _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpSecCategory;
            if (_cursor.isNull(_cursorIndexOfSecCategory)) {
              _tmpSecCategory = null;
            } else {
              _tmpSecCategory = _cursor.getString(_cursorIndexOfSecCategory);
            }
            final String _tmpThirdCategory;
            if (_cursor.isNull(_cursorIndexOfThirdCategory)) {
              _tmpThirdCategory = null;
            } else {
              _tmpThirdCategory = _cursor.getString(_cursorIndexOfThirdCategory);
            }
            final long _tmpSize;
            // size has no isNull check. The Android cursor reads a NULL in this column as 0.
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpDownloads;
            if (_cursor.isNull(_cursorIndexOfDownloads)) {
              _tmpDownloads = null;
            } else {
              _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
            }
            final String _tmpDownloadDesc;
            if (_cursor.isNull(_cursorIndexOfDownloadDesc)) {
              _tmpDownloadDesc = null;
            } else {
              _tmpDownloadDesc = _cursor.getString(_cursorIndexOfDownloadDesc);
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
            final String _tmpStandBy;
            if (_cursor.isNull(_cursorIndexOfStandBy)) {
              _tmpStandBy = null;
            } else {
              _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAdditions)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAdditions);
            }
            // The converter is called even when the stored text is NULL. What additions holds for
            // such a row therefore depends on how stringToMap treats null.
            final Map<?, ?> _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
            // The 20 arguments follow the same column order as the insert statement and must stay
            // in step with GameAppInfo's constructor.
            _item = new GameAppInfo(_tmpId,_tmpContentId,_tmpTabTitle,_tmpFromName,_tmpFromPkg,_tmpPackageName,_tmpAppName,_tmpDescription,_tmpDeveloperName,_tmpVersionName,_tmpIcon,_tmpSecCategory,_tmpThirdCategory,_tmpSize,_tmpDownloads,_tmpDownloadDesc,_tmpDetailId,_tmpPartnerId,_tmpStandBy,_tmpAdditions);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even when mapping throws, so its window is freed before the
          // exception reaches the Flow collector.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query once this Callable is garbage-collected, which can happen only
        // after the Flow holding it is no longer referenced.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<GameAppInfo>> queryDataList(final String title) {
    final String _sql = "SELECT * FROM game_app WHERE tabTitle=? LIMIT 30";
    // One bind argument, for the tabTitle placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null title is bound as NULL. Since tabTitle=NULL is never true in SQL, a null title gives
    // an empty list, even when rows with a NULL tabTitle exist.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // The title is bound once, above, and that bound statement is re-run on every change. The
    // filter of an existing Flow cannot change, so another title needs another call to this
    // method.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"game_app"}, new Callable<List<GameAppInfo>>() {
      @Override
      public List<GameAppInfo> call() throws Exception {
        // Each re-run reads with the title captured when the Flow was created.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPkg");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDeveloperName = CursorUtil.getColumnIndexOrThrow(_cursor, "developerName");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfSecCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "secCategory");
          final int _cursorIndexOfThirdCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdCategory");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
          final int _cursorIndexOfDownloadDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDesc");
          final int _cursorIndexOfDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "detailId");
          final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
          final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
          final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
          // A title that matches nothing gives an empty list, not an error.
          final List<GameAppInfo> _result = new ArrayList<GameAppInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameAppInfo _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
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
            final String _tmpFromPkg;
            if (_cursor.isNull(_cursorIndexOfFromPkg)) {
              _tmpFromPkg = null;
            } else {
              _tmpFromPkg = _cursor.getString(_cursorIndexOfFromPkg);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDeveloperName;
            if (_cursor.isNull(_cursorIndexOfDeveloperName)) {
              _tmpDeveloperName = null;
            } else {
              _tmpDeveloperName = _cursor.getString(_cursorIndexOfDeveloperName);
            }
            final String _tmpVersionName;
            if (_cursor.isNull(_cursorIndexOfVersionName)) {
              _tmpVersionName = null;
            } else {
              _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpSecCategory;
            if (_cursor.isNull(_cursorIndexOfSecCategory)) {
              _tmpSecCategory = null;
            } else {
              _tmpSecCategory = _cursor.getString(_cursorIndexOfSecCategory);
            }
            final String _tmpThirdCategory;
            if (_cursor.isNull(_cursorIndexOfThirdCategory)) {
              _tmpThirdCategory = null;
            } else {
              _tmpThirdCategory = _cursor.getString(_cursorIndexOfThirdCategory);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpDownloads;
            if (_cursor.isNull(_cursorIndexOfDownloads)) {
              _tmpDownloads = null;
            } else {
              _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
            }
            final String _tmpDownloadDesc;
            if (_cursor.isNull(_cursorIndexOfDownloadDesc)) {
              _tmpDownloadDesc = null;
            } else {
              _tmpDownloadDesc = _cursor.getString(_cursorIndexOfDownloadDesc);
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
            final String _tmpStandBy;
            if (_cursor.isNull(_cursorIndexOfStandBy)) {
              _tmpStandBy = null;
            } else {
              _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAdditions)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAdditions);
            }
            // additions is rebuilt through the shared converter, exactly as in the unfiltered
            // query.
            final Map<?, ?> _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
            _item = new GameAppInfo(_tmpId,_tmpContentId,_tmpTabTitle,_tmpFromName,_tmpFromPkg,_tmpPackageName,_tmpAppName,_tmpDescription,_tmpDeveloperName,_tmpVersionName,_tmpIcon,_tmpSecCategory,_tmpThirdCategory,_tmpSize,_tmpDownloads,_tmpDownloadDesc,_tmpDetailId,_tmpPartnerId,_tmpStandBy,_tmpAdditions);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The list already holds plain values, so closing the cursor here does not change what
          // the collector receives.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement with the bound title goes back to the pool only when this Callable is
        // collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<GameAppInfo>> queryTabList() {
    // All rows with a NULL tabTitle fall into one group, so at most one item with a null title
    // appears.
    final String _sql = "SELECT * FROM game_app GROUP BY tabTitle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs after any change to game_app, including changes that leave the set of titles as it
    // was. The same tab list can therefore be emitted again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"game_app"}, new Callable<List<GameAppInfo>>() {
      @Override
      public List<GameAppInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfTabTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "tabTitle");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "fromPkg");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDeveloperName = CursorUtil.getColumnIndexOrThrow(_cursor, "developerName");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfSecCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "secCategory");
          final int _cursorIndexOfThirdCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdCategory");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
          final int _cursorIndexOfDownloadDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadDesc");
          final int _cursorIndexOfDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "detailId");
          final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
          final int _cursorIndexOfStandBy = CursorUtil.getColumnIndexOrThrow(_cursor, "standBy");
          final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
          // Here the row count equals the number of distinct titles, a NULL title counting as one.
          final List<GameAppInfo> _result = new ArrayList<GameAppInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameAppInfo _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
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
            final String _tmpFromPkg;
            if (_cursor.isNull(_cursorIndexOfFromPkg)) {
              _tmpFromPkg = null;
            } else {
              _tmpFromPkg = _cursor.getString(_cursorIndexOfFromPkg);
            }
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpDeveloperName;
            if (_cursor.isNull(_cursorIndexOfDeveloperName)) {
              _tmpDeveloperName = null;
            } else {
              _tmpDeveloperName = _cursor.getString(_cursorIndexOfDeveloperName);
            }
            final String _tmpVersionName;
            if (_cursor.isNull(_cursorIndexOfVersionName)) {
              _tmpVersionName = null;
            } else {
              _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final String _tmpSecCategory;
            if (_cursor.isNull(_cursorIndexOfSecCategory)) {
              _tmpSecCategory = null;
            } else {
              _tmpSecCategory = _cursor.getString(_cursorIndexOfSecCategory);
            }
            final String _tmpThirdCategory;
            if (_cursor.isNull(_cursorIndexOfThirdCategory)) {
              _tmpThirdCategory = null;
            } else {
              _tmpThirdCategory = _cursor.getString(_cursorIndexOfThirdCategory);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final String _tmpDownloads;
            if (_cursor.isNull(_cursorIndexOfDownloads)) {
              _tmpDownloads = null;
            } else {
              _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
            }
            final String _tmpDownloadDesc;
            if (_cursor.isNull(_cursorIndexOfDownloadDesc)) {
              _tmpDownloadDesc = null;
            } else {
              _tmpDownloadDesc = _cursor.getString(_cursorIndexOfDownloadDesc);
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
            final String _tmpStandBy;
            if (_cursor.isNull(_cursorIndexOfStandBy)) {
              _tmpStandBy = null;
            } else {
              _tmpStandBy = _cursor.getString(_cursorIndexOfStandBy);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAdditions)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAdditions);
            }
            // additions comes from whichever row SQLite picked for the group, like every column
            // except tabTitle.
            final Map<?, ?> _tmpAdditions = __columnContentConverter.stringToMap(_tmp);
            _item = new GameAppInfo(_tmpId,_tmpContentId,_tmpTabTitle,_tmpFromName,_tmpFromPkg,_tmpPackageName,_tmpAppName,_tmpDescription,_tmpDeveloperName,_tmpVersionName,_tmpIcon,_tmpSecCategory,_tmpThirdCategory,_tmpSize,_tmpDownloads,_tmpDownloadDesc,_tmpDetailId,_tmpPartnerId,_tmpStandBy,_tmpAdditions);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on both the normal path and the exception path, as in the other two queries.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The zero-argument grouping query goes back to Room's pool once this Callable is
        // garbage-collected.
        _statement.release();
      }
    });
  }
}
