/*
 * Room DAO implementation for the banner table: one blocking method writes a list of BannerInfo
 * rows, two suspending methods delete rows, and getBannerList exposes the whole table as a Flow.
 * The constructor builds one insertion adapter and two reusable delete statements on the shared
 * RoomDatabase, and every write runs inside a database transaction. Reads rebuild BannerInfo
 * objects column by column, mapping SQL NULL to null and the integer commercialFlag back to a
 * Boolean. The last two methods delegate to the interface's DefaultImpls.
 */
package com.huawei.operationapi.data.banner;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BannerDao_Impl implements BannerDao {
  public final RoomDatabase __db;

  // Compiled once and reused for each row; its bind order must match the column list in
  // createQuery.
  public final EntityInsertionAdapter<BannerInfo> __insertionAdapterOfBannerInfo;

  // A SharedSQLiteStatement hands out a compiled statement on acquire and must get it back through
  // release, which the delete methods do in their finally blocks.
  public final SharedSQLiteStatement __preparedStmtOfDeleteBannerByCloudId;

  public final SharedSQLiteStatement __preparedStmtOfClearAdvertisment;

  public BannerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBannerInfo = new EntityInsertionAdapter<BannerInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bannerId of 0 into NULL, so SQLite assigns a fresh id for a new
        // row; a row whose id already exists is replaced whole by OR REPLACE.
        return "INSERT OR REPLACE INTO `banner` (`id`,`cloudBannerId`,`imageUrl`,`deepLink`,`deepLinkPackageName`,`webUrl`,`commercialFlag`,`hagAdContent`,`voiceSkillValue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final BannerInfo value) {
        // bannerId is a primitive long and is bound directly; every other column binds NULL
        // explicitly when its value is null.
        stmt.bindLong(1, value.getBannerId());
        if (value.getCloudBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCloudBannerId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getDeepLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeepLink());
        }
        if (value.getDeepLinkPackageName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeepLinkPackageName());
        }
        if (value.getWebUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWebUrl());
        }
        // The nullable Boolean is stored as 1 for true, 0 for false and NULL for null, the
        // encoding that the commercialFlag=1 delete filter and the reader below rely on.
        final Integer _tmp;
        if (value.getCommercialFlag() == null) {
          _tmp = null;
        } else {
          _tmp = value.getCommercialFlag() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getHagAdContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getHagAdContent());
        }
        if (value.getVoiceSkillValue() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVoiceSkillValue());
        }
      }
    };
    this.__preparedStmtOfDeleteBannerByCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM banner WHERE cloudBannerId=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAdvertisment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose flag was stored as 1 are removed; rows with 0 or NULL stay.
        final String _query = "DELETE FROM banner WHERE commercialFlag=1";
        return _query;
      }
    };
  }

  @Override
  public void insertBannerList(final List<BannerInfo> list) {
    // Room throws here if this blocking insert is called from inside a suspending transaction
    // block.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a failure on any row rolls back the whole list; an
      // empty list commits nothing.
      __insertionAdapterOfBannerInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteBannerByCloudId(final String cloudBannerId,
      final Continuation<? super Unit> continuation) {
    // CoroutinesRoom.execute with true runs the callable inside a transaction on Room's executor
    // and resumes the continuation with Unit when it completes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBannerByCloudId.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and since cloudBannerId=NULL is never true in SQL, such a call
        // deletes no rows.
        if (cloudBannerId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cloudBannerId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBannerByCloudId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object clearAdvertisment(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAdvertisment.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAdvertisment.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<BannerInfo>> getBannerList() {
    // The RoomSQLiteQuery is taken from Room's pool once here and reused for every re-run of the
    // flow, so it is released only in finalize below.
    final String _sql = "SELECT * FROM banner";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the query and emits a fresh list whenever Room sees the banner table
    // change, including after the insert and deletes above.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"banner"}, new Callable<List<BannerInfo>>() {
      @Override
      public List<BannerInfo> call() throws Exception {
        // Each run opens a new cursor and closes it in finally, even if a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails fast if the table lacks a column that BannerInfo is built
          // from, instead of reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCloudBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudBannerId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfDeepLink = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLink");
          final int _cursorIndexOfDeepLinkPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "deepLinkPackageName");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "webUrl");
          final int _cursorIndexOfCommercialFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "commercialFlag");
          final int _cursorIndexOfHagAdContent = CursorUtil.getColumnIndexOrThrow(_cursor, "hagAdContent");
          final int _cursorIndexOfVoiceSkillValue = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceSkillValue");
          // Sized from getCount so the list does not grow while filling; an empty table yields an
          // empty list, not null.
          final List<BannerInfo> _result = new ArrayList<BannerInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BannerInfo _item;
            final long _tmpBannerId;
            _tmpBannerId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpCloudBannerId;
            if (_cursor.isNull(_cursorIndexOfCloudBannerId)) {
              _tmpCloudBannerId = null;
            } else {
              _tmpCloudBannerId = _cursor.getString(_cursorIndexOfCloudBannerId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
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
            final String _tmpWebUrl;
            if (_cursor.isNull(_cursorIndexOfWebUrl)) {
              _tmpWebUrl = null;
            } else {
              _tmpWebUrl = _cursor.getString(_cursorIndexOfWebUrl);
            }
            final Boolean _tmpCommercialFlag;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCommercialFlag)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCommercialFlag);
            }
            if (_tmp == null) {
              _tmpCommercialFlag = null;
            } else {
              // Any nonzero stored value reads back as true, e.g. 2 becomes true, while NULL stays
              // null.
              _tmpCommercialFlag = _tmp != 0;
            }
            final String _tmpHagAdContent;
            if (_cursor.isNull(_cursorIndexOfHagAdContent)) {
              _tmpHagAdContent = null;
            } else {
              _tmpHagAdContent = _cursor.getString(_cursorIndexOfHagAdContent);
            }
            final String _tmpVoiceSkillValue;
            if (_cursor.isNull(_cursorIndexOfVoiceSkillValue)) {
              _tmpVoiceSkillValue = null;
            } else {
              _tmpVoiceSkillValue = _cursor.getString(_cursorIndexOfVoiceSkillValue);
            }
            _item = new BannerInfo(_tmpBannerId,_tmpCloudBannerId,_tmpImageUrl,_tmpDeepLink,_tmpDeepLinkPackageName,_tmpWebUrl,_tmpCommercialFlag,_tmpHagAdContent,_tmpVoiceSkillValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected, returning the query object to Room's pool
      // once the flow can no longer re-run it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: no column here goes through a type converter.
    return Collections.emptyList();
  }

  @Override
  public String getTableName() {
    // Both remaining methods forward to the Kotlin interface's DefaultImpls, passing this DAO as
    // the receiver.
    return BannerDao.DefaultImpls.getTableName(BannerDao_Impl.this);
  }

  @Override
  public Object clearWithoutNotify(final Continuation<? super Boolean> continuation) {
    return BannerDao.DefaultImpls.clearWithoutNotify(BannerDao_Impl.this, continuation);
  }
}
