/*
 * Reads and writes CovidStatusInfo rows in the covid_status table through Room. An insert goes
 * through a prepared INSERT OR REPLACE adapter inside a transaction on a coroutine. Reads come in
 * two forms: a Flow that re-runs its query whenever the table changes, and a blocking call. Both
 * return only the first row, or null when the table is empty. The table name and
 * clearWithoutNotify are delegated to the interface's default implementations, with this DAO
 * passed in.
 */
package com.huawei.vassistant.fusion.repository.data.covidstatus;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.operationapi.data.covidstatus.CovidStatusInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class CovidStatusDao_Impl implements CovidStatusDao {
  // The one database used by the adapter and all queries; every transaction below begins and ends
  // on it.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<CovidStatusInfo> __insertionAdapterOfCovidStatusInfo;

  public CovidStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Converts a CovidStatusInfo into the five placeholders of the INSERT statement below.
    this.__insertionAdapterOfCovidStatusInfo = new EntityInsertionAdapter<CovidStatusInfo>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict, OR REPLACE replaces the old row instead of failing. nullif(?, 0)
        // sends a dataBaseId of 0 as SQL NULL, for example an info with id 0 is stored with NULL
        // there, while an id of 7 is sent as 7.
        return "INSERT OR REPLACE INTO `covid_status` (`cardId`,`templateId`,`cardTemplate`,`cardData`,`dataBaseId`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CovidStatusInfo value) {
        // Each nullable String is bound as SQL NULL when absent, because bindString is never
        // passed null; the index matches the column's position in the list above.
        if (value.getCardId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCardId());
        }
        if (value.getTemplateId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateId());
        }
        if (value.getCardTemplate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCardTemplate());
        }
        if (value.getCardData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCardData());
        }
        // dataBaseId is a primitive long, so it needs no null check; 0 is handled by nullif in the
        // SQL.
        stmt.bindLong(5, value.getDataBaseId());
      }
    };
  }

  @Override
  public String getTableName() {
    // Delegates to the default method that the interface defines for itself.
    return CovidStatusDao.DefaultImpls.getTableName(CovidStatusDao_Impl.this);
  }

  @Override
  public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
    return CovidStatusDao.DefaultImpls.clearWithoutNotify(CovidStatusDao_Impl.this, continuation);
  }

  @Override
  public Object insertCovidStatusInfo(final CovidStatusInfo covidStatusInfo,
      Continuation<? super Unit> continuation) {
    // Suspends the caller and runs the callable through Room's coroutine executor; the flag true
    // marks it as a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCovidStatusInfo.insert(covidStatusInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<CovidStatusInfo> getCovidStatusInfo() {
    // There is no ORDER BY, so with several rows the one returned is whichever SQLite yields
    // first.
    final String _sql = "SELECT * FROM covid_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow watches covid_status and calls call() again after each change to that table,
    // emitting a fresh value each time.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"covid_status"}, new Callable<CovidStatusInfo>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public CovidStatusInfo call() throws Exception {
        // Runs the query outside any transaction, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfCardTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTemplate");
          final int _cursorIndexOfCardData = CursorUtil.getColumnIndexOrThrow(_cursor, "cardData");
          final int _cursorIndexOfDataBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseId");
          final CovidStatusInfo _result;
          // An empty table gives a null emission instead of an error.
          if(_cursor.moveToFirst()) {
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final String _tmpTemplateId;
            if (_cursor.isNull(_cursorIndexOfTemplateId)) {
              _tmpTemplateId = null;
            } else {
              _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
            }
            final String _tmpCardTemplate;
            if (_cursor.isNull(_cursorIndexOfCardTemplate)) {
              _tmpCardTemplate = null;
            } else {
              _tmpCardTemplate = _cursor.getString(_cursorIndexOfCardTemplate);
            }
            final String _tmpCardData;
            if (_cursor.isNull(_cursorIndexOfCardData)) {
              _tmpCardData = null;
            } else {
              _tmpCardData = _cursor.getString(_cursorIndexOfCardData);
            }
            final long _tmpDataBaseId;
            _tmpDataBaseId = _cursor.getLong(_cursorIndexOfDataBaseId);
            _result = new CovidStatusInfo(_tmpCardId,_tmpTemplateId,_tmpCardTemplate,_tmpCardData,_tmpDataBaseId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public CovidStatusInfo getCovidStatusInfoImmediately() {
    final String _sql = "SELECT * FROM covid_status LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called inside a coroutine-based Room transaction, where a blocking query on this
    // thread is not allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfCardTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTemplate");
      final int _cursorIndexOfCardData = CursorUtil.getColumnIndexOrThrow(_cursor, "cardData");
      final int _cursorIndexOfDataBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseId");
      final CovidStatusInfo _result;
      if(_cursor.moveToFirst()) {
        final String _tmpCardId;
        if (_cursor.isNull(_cursorIndexOfCardId)) {
          _tmpCardId = null;
        } else {
          _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
        }
        final String _tmpTemplateId;
        if (_cursor.isNull(_cursorIndexOfTemplateId)) {
          _tmpTemplateId = null;
        } else {
          _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        }
        final String _tmpCardTemplate;
        if (_cursor.isNull(_cursorIndexOfCardTemplate)) {
          _tmpCardTemplate = null;
        } else {
          _tmpCardTemplate = _cursor.getString(_cursorIndexOfCardTemplate);
        }
        final String _tmpCardData;
        if (_cursor.isNull(_cursorIndexOfCardData)) {
          _tmpCardData = null;
        } else {
          _tmpCardData = _cursor.getString(_cursorIndexOfCardData);
        }
        final long _tmpDataBaseId;
        _tmpDataBaseId = _cursor.getLong(_cursorIndexOfDataBaseId);
        _result = new CovidStatusInfo(_tmpCardId,_tmpTemplateId,_tmpCardTemplate,_tmpCardData,_tmpDataBaseId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the Flow version, this statement is used once, so it is released together with the
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }

  // The entity uses no type converters, so Room gets an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
