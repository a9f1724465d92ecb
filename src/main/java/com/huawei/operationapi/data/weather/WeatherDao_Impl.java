/*
 * Stores and reads weather records in the Room `weather` table. The constructor builds two
 * reusable SQL adapters over the shared `__db`: an INSERT OR REPLACE writer and a DELETE-by-id
 * remover. The two suspend methods run those adapters inside a transaction through
 * `CoroutinesRoom.execute`. `getWeather` returns a `Flow` that re-runs a one-row SELECT whenever
 * Room reports a change to `weather`. `getWeatherImmediately` runs the same SELECT once, blocking
 * on the calling thread. Both read paths map a row to `WeatherInfo` in the same way and return
 * null when the table is empty.
 */
package com.huawei.operationapi.data.weather;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherDao_Impl implements WeatherDao {
  // Database shared by every query and adapter here; it supplies the transactions, the statement
  // pool and the table-change notifications that the Flow relies on.
  public final RoomDatabase __db;

  // Built once per DAO and reused by every insert, so the SQL text is prepared only once.
  public final EntityInsertionAdapter<WeatherInfo> __insertionAdapterOfWeatherInfo;

  // Deletes by primary key only; the other fields of the `WeatherInfo` passed in are ignored.
  public final EntityDeletionOrUpdateAdapter<WeatherInfo> __deletionAdapterOfWeatherInfo;

  public WeatherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherInfo = new EntityInsertionAdapter<WeatherInfo>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns a weather id of 0 into NULL and passes any other id through, so an
        // id of 0 writes NULL into `id`, while an id of 5 writes 5 and replaces any existing row
        // that conflicts on a unique constraint.
        return "INSERT OR REPLACE INTO `weather` (`id`,`temperature`,`city`,`airQuality`,`weatherAnimationUrl`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherInfo value) {
        // Bind indexes must follow the column order in the INSERT text above; index 1 feeds the
        // `nullif` placeholder.
        stmt.bindLong(1, value.getWeatherId());
        stmt.bindLong(2, value.getTemperature());
        // The nullable text columns (city, air quality, animation URL) bind SQL NULL explicitly
        // when the getter returns null.
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getAirQuality() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAirQuality());
        }
        if (value.getWeatherAnimationUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getWeatherAnimationUrl());
        }
        stmt.bindLong(6, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfWeatherInfo = new EntityDeletionOrUpdateAdapter<WeatherInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `weather` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherInfo value) {
        // The single placeholder is `id`, so a record whose id matches no row deletes nothing and
        // raises no error.
        stmt.bindLong(1, value.getWeatherId());
      }
    };
  }

  @Override
  public Object insertWeatherInfo(final WeatherInfo weatherInfo,
      final Continuation<? super Unit> $completion) {
    // `true` asks Room to run the callable as a transaction on its own dispatcher, so the suspend
    // caller never blocks its own thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the write all-or-nothing; if `insert` throws,
        // `setTransactionSuccessful` is skipped and `endTransaction` rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWeatherInfo.insert(weatherInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteWeatherInfo(final WeatherInfo weatherInfo,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` runs the DELETE statement for this one entity.
          __deletionAdapterOfWeatherInfo.handle(weatherInfo);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<WeatherInfo> getWeather() {
    // Without ORDER BY, `LIMIT 1` returns whichever row SQLite produces first, so the table is
    // read as holding at most one useful record.
    final String _sql = "SELECT * FROM weather LIMIT 1";
    // The query has zero bind arguments; it is acquired once and reused for every emission of the
    // Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The `weather` entry is the table Room watches; each invalidation of it re-runs `call()` and
    // emits a fresh result.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"weather"}, new Callable<WeatherInfo>() {
      @Override
      public void finalize() {
        // The pooled statement can only be returned once the Flow's callable is no longer
        // reachable, because every re-query reuses it.
        _statement.release();
      }

      @Override
      public WeatherInfo call() throws Exception {
        // Not wrapped in a transaction (`false`); every emission opens a new cursor, and the
        // `finally` below closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column makes `getColumnIndexOrThrow` throw, so a schema that lacks any of
          // these six columns fails loudly instead of mapping to a default.
          final int _cursorIndexOfWeatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfAirQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "airQuality");
          final int _cursorIndexOfWeatherAnimationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherAnimationUrl");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final WeatherInfo _result;
          // An empty table gives no first row, so the Flow emits null rather than throwing.
          if (_cursor.moveToFirst()) {
            final long _tmpWeatherId;
            _tmpWeatherId = _cursor.getLong(_cursorIndexOfWeatherId);
            final int _tmpTemperature;
            // Temperature and the two long columns are read without a NULL check; on Android
            // cursors a NULL value there reads as 0.
            _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpAirQuality;
            if (_cursor.isNull(_cursorIndexOfAirQuality)) {
              _tmpAirQuality = null;
            } else {
              _tmpAirQuality = _cursor.getString(_cursorIndexOfAirQuality);
            }
            final String _tmpWeatherAnimationUrl;
            if (_cursor.isNull(_cursorIndexOfWeatherAnimationUrl)) {
              _tmpWeatherAnimationUrl = null;
            } else {
              _tmpWeatherAnimationUrl = _cursor.getString(_cursorIndexOfWeatherAnimationUrl);
            }
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new WeatherInfo(_tmpWeatherId,_tmpTemperature,_tmpCity,_tmpAirQuality,_tmpWeatherAnimationUrl,_tmpUpdateTime);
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
  public WeatherInfo getWeatherImmediately() {
    final String _sql = "SELECT * FROM weather LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's guard against running this blocking read on a thread that is inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeatherId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfAirQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "airQuality");
      final int _cursorIndexOfWeatherAnimationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherAnimationUrl");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final WeatherInfo _result;
      // Same mapping as the Flow path: one row becomes one `WeatherInfo`, and no row gives null.
      if (_cursor.moveToFirst()) {
        final long _tmpWeatherId;
        _tmpWeatherId = _cursor.getLong(_cursorIndexOfWeatherId);
        final int _tmpTemperature;
        _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpAirQuality;
        if (_cursor.isNull(_cursorIndexOfAirQuality)) {
          _tmpAirQuality = null;
        } else {
          _tmpAirQuality = _cursor.getString(_cursorIndexOfAirQuality);
        }
        final String _tmpWeatherAnimationUrl;
        if (_cursor.isNull(_cursorIndexOfWeatherAnimationUrl)) {
          _tmpWeatherAnimationUrl = null;
        } else {
          _tmpWeatherAnimationUrl = _cursor.getString(_cursorIndexOfWeatherAnimationUrl);
        }
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result = new WeatherInfo(_tmpWeatherId,_tmpTemperature,_tmpCity,_tmpAirQuality,_tmpWeatherAnimationUrl,_tmpUpdateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This one-shot query owns its pooled statement, so it releases it as soon as the cursor is
      // closed.
      _statement.release();
    }
  }

  // Empty because every column maps to a type Room handles directly; no type converters are
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
