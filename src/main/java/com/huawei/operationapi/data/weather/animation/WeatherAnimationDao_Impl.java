package com.huawei.operationapi.data.weather.animation;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the weather_animation table, in the shape Room generates for WeatherAnimationDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WeatherAnimationDao_Impl implements WeatherAnimationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeatherAnimation> __insertionAdapterOfWeatherAnimation;

  public WeatherAnimationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeatherAnimation = new EntityInsertionAdapter<WeatherAnimation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `weather_animation` (`id`,`url`,`imagePath`,`jsonPath`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherAnimation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getImagePath());
        stmt.bindString(4, value.getJsonPath());
      }
    };
  }

  @Override
  public void insertWeatherAnimation(final WeatherAnimation weatherAnimation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherAnimation.insert(weatherAnimation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<WeatherAnimation> getWeatherAnimationWithUrl(final String url) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM weather_animation WHERE url=?", 1);
    _statement.bindString(1, url);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"weather_animation"}, new Callable<WeatherAnimation>() {
      @Override
      public WeatherAnimation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __entityCursorConverter_comHuaweiOperationapiDataWeatherAnimationWeatherAnimation(_cursor) : null;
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

  @Override
  public WeatherAnimation getWeatherAnimationWithUrlImmediately(final String url) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM weather_animation WHERE url=?", 1);
    _statement.bindString(1, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_comHuaweiOperationapiDataWeatherAnimationWeatherAnimation(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private WeatherAnimation __entityCursorConverter_comHuaweiOperationapiDataWeatherAnimationWeatherAnimation(Cursor cursor) {
    return new WeatherAnimation(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "imagePath")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "jsonPath")));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
