package com.huawei.operationapi.data.radio;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.operationapi.data.radio.type.ListenVoiceInfo;
import com.huawei.operationapi.data.radio.type.MorningRadioInfo;
import com.huawei.operationapi.data.radio.type.RecommendedMusicInfo;
import com.huawei.operationapi.data.radio.type.SleepMusicInfo;
import com.huawei.operationapi.data.radio.type.TimesRuleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the radio tables (group_listen_voice, group_sleep_music, group_recommended_music,
 * group_morning_radio, times_rule), in the shape Room generates for RadioDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RadioDao_Impl implements RadioDao {
  private final RoomDatabase __db;


  private final EntityInsertionAdapter<ListenVoiceInfo> __insertionAdapterOfListenVoiceInfo;

  private final EntityDeletionOrUpdateAdapter<ListenVoiceInfo> __deletionAdapterOfListenVoiceInfo;


  private final EntityInsertionAdapter<SleepMusicInfo> __insertionAdapterOfSleepMusicInfo;

  private final EntityDeletionOrUpdateAdapter<SleepMusicInfo> __deletionAdapterOfSleepMusicInfo;


  private final EntityInsertionAdapter<RecommendedMusicInfo> __insertionAdapterOfRecommendedMusicInfo;

  private final EntityDeletionOrUpdateAdapter<RecommendedMusicInfo> __deletionAdapterOfRecommendedMusicInfo;


  private final EntityInsertionAdapter<MorningRadioInfo> __insertionAdapterOfMorningRadioInfo;

  private final EntityDeletionOrUpdateAdapter<MorningRadioInfo> __deletionAdapterOfMorningRadioInfo;


  private final EntityInsertionAdapter<TimesRuleInfo> __insertionAdapterOfTimesRuleInfo;

  private final EntityDeletionOrUpdateAdapter<TimesRuleInfo> __deletionAdapterOfTimesRuleInfo;


  public RadioDao_Impl(RoomDatabase __db) {
    this.__db = __db;

    this.__insertionAdapterOfListenVoiceInfo = new EntityInsertionAdapter<ListenVoiceInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_listen_voice` (`title`,`url`,`photoUrl`,`album`,`artist`,`duration`,`id`,`innerId`,`columnId`,`extInfo`,`contentId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListenVoiceInfo value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPhotoUrl());
        stmt.bindString(4, value.getAlbum());
        stmt.bindString(5, value.getArtist());
        stmt.bindLong(6, value.getDuration());
        stmt.bindString(7, value.getId());
        stmt.bindLong(8, value.getInnerId());
        stmt.bindString(9, value.getColumnId());
        stmt.bindString(10, value.getExtInfo());
        stmt.bindString(11, value.getContentId());
      }
    };
    this.__deletionAdapterOfListenVoiceInfo = new EntityDeletionOrUpdateAdapter<ListenVoiceInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_listen_voice` WHERE `innerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ListenVoiceInfo value) {
        stmt.bindLong(1, value.getInnerId());
      }
    };

    this.__insertionAdapterOfSleepMusicInfo = new EntityInsertionAdapter<SleepMusicInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_sleep_music` (`title`,`url`,`photoUrl`,`album`,`artist`,`duration`,`id`,`innerId`,`columnId`,`extInfo`,`contentId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepMusicInfo value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPhotoUrl());
        stmt.bindString(4, value.getAlbum());
        stmt.bindString(5, value.getArtist());
        stmt.bindLong(6, value.getDuration());
        stmt.bindString(7, value.getId());
        stmt.bindLong(8, value.getInnerId());
        stmt.bindString(9, value.getColumnId());
        stmt.bindString(10, value.getExtInfo());
        stmt.bindString(11, value.getContentId());
      }
    };
    this.__deletionAdapterOfSleepMusicInfo = new EntityDeletionOrUpdateAdapter<SleepMusicInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_sleep_music` WHERE `innerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepMusicInfo value) {
        stmt.bindLong(1, value.getInnerId());
      }
    };

    this.__insertionAdapterOfRecommendedMusicInfo = new EntityInsertionAdapter<RecommendedMusicInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_recommended_music` (`title`,`url`,`photoUrl`,`album`,`artist`,`duration`,`id`,`innerId`,`columnId`,`extInfo`,`contentId`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendedMusicInfo value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPhotoUrl());
        stmt.bindString(4, value.getAlbum());
        stmt.bindString(5, value.getArtist());
        stmt.bindLong(6, value.getDuration());
        stmt.bindString(7, value.getId());
        stmt.bindLong(8, value.getInnerId());
        stmt.bindString(9, value.getColumnId());
        stmt.bindString(10, value.getExtInfo());
        stmt.bindString(11, value.getContentId());
      }
    };
    this.__deletionAdapterOfRecommendedMusicInfo = new EntityDeletionOrUpdateAdapter<RecommendedMusicInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_recommended_music` WHERE `innerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendedMusicInfo value) {
        stmt.bindLong(1, value.getInnerId());
      }
    };

    this.__insertionAdapterOfMorningRadioInfo = new EntityInsertionAdapter<MorningRadioInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_morning_radio` (`title`,`url`,`photoUrl`,`album`,`artist`,`duration`,`id`,`innerId`,`columnId`,`extInfo`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MorningRadioInfo value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPhotoUrl());
        stmt.bindString(4, value.getAlbum());
        stmt.bindString(5, value.getArtist());
        stmt.bindLong(6, value.getDuration());
        stmt.bindString(7, value.getId());
        stmt.bindLong(8, value.getInnerId());
        stmt.bindString(9, value.getColumnId());
        stmt.bindString(10, value.getExtInfo());
      }
    };
    this.__deletionAdapterOfMorningRadioInfo = new EntityDeletionOrUpdateAdapter<MorningRadioInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group_morning_radio` WHERE `innerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MorningRadioInfo value) {
        stmt.bindLong(1, value.getInnerId());
      }
    };

    this.__insertionAdapterOfTimesRuleInfo = new EntityInsertionAdapter<TimesRuleInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `times_rule` (`startTime`,`endTime`,`groupType`,`innerId`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimesRuleInfo value) {
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindString(3, value.getGroupType());
        stmt.bindLong(4, value.getInnerId());
      }
    };
    this.__deletionAdapterOfTimesRuleInfo = new EntityDeletionOrUpdateAdapter<TimesRuleInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `times_rule` WHERE `innerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimesRuleInfo value) {
        stmt.bindLong(1, value.getInnerId());
      }
    };
  }

  @Override
  public void insertListenVoiceInfo(final List<ListenVoiceInfo> listenVoiceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfListenVoiceInfo.insert(listenVoiceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<ListenVoiceInfo>> getListenVoiceInfo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_listen_voice", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"group_listen_voice"}, new Callable<List<ListenVoiceInfo>>() {
      @Override
      public List<ListenVoiceInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ListenVoiceInfo> _result = new ArrayList<ListenVoiceInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeListenVoiceInfo(_cursor));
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

  @Override
  public List<ListenVoiceInfo> getListenVoiceInfoImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_listen_voice", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ListenVoiceInfo> _result = new ArrayList<ListenVoiceInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeListenVoiceInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteListenVoiceInfo(final List<ListenVoiceInfo> listenVoiceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfListenVoiceInfo.handleMultiple(listenVoiceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSleepMusicInfo(final List<SleepMusicInfo> sleepMusicInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepMusicInfo.insert(sleepMusicInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<SleepMusicInfo>> getSleepMusicInfo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_sleep_music", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"group_sleep_music"}, new Callable<List<SleepMusicInfo>>() {
      @Override
      public List<SleepMusicInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SleepMusicInfo> _result = new ArrayList<SleepMusicInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeSleepMusicInfo(_cursor));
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

  @Override
  public List<SleepMusicInfo> getSleepMusicInfoImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_sleep_music", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SleepMusicInfo> _result = new ArrayList<SleepMusicInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeSleepMusicInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteSleepMusicInfo(final List<SleepMusicInfo> sleepMusicInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSleepMusicInfo.handleMultiple(sleepMusicInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecommendedMusicInfo(final List<RecommendedMusicInfo> recommendedMusicInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecommendedMusicInfo.insert(recommendedMusicInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<RecommendedMusicInfo>> getRecommendedMusicInfo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_recommended_music", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"group_recommended_music"}, new Callable<List<RecommendedMusicInfo>>() {
      @Override
      public List<RecommendedMusicInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<RecommendedMusicInfo> _result = new ArrayList<RecommendedMusicInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeRecommendedMusicInfo(_cursor));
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

  @Override
  public List<RecommendedMusicInfo> getRecommendedMusicInfoImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_recommended_music", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RecommendedMusicInfo> _result = new ArrayList<RecommendedMusicInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeRecommendedMusicInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRecommendedMusicInfo(final List<RecommendedMusicInfo> recommendedMusicInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecommendedMusicInfo.handleMultiple(recommendedMusicInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMorningRadioInfo(final List<MorningRadioInfo> morningRadioInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMorningRadioInfo.insert(morningRadioInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<MorningRadioInfo>> getMorningRadioInfo() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_morning_radio", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"group_morning_radio"}, new Callable<List<MorningRadioInfo>>() {
      @Override
      public List<MorningRadioInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MorningRadioInfo> _result = new ArrayList<MorningRadioInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeMorningRadioInfo(_cursor));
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

  @Override
  public List<MorningRadioInfo> getMorningRadioInfoImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM group_morning_radio", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MorningRadioInfo> _result = new ArrayList<MorningRadioInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeMorningRadioInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteMorningRadioInfo(final List<MorningRadioInfo> morningRadioInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMorningRadioInfo.handleMultiple(morningRadioInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTimesRuleInfo(final List<TimesRuleInfo> timesRuleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimesRuleInfo.insert(timesRuleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTimesRuleInfo(final List<TimesRuleInfo> timesRuleInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTimesRuleInfo.handleMultiple(timesRuleInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TimesRuleInfo> getTimesRuleInfoImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM times_rule", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TimesRuleInfo> _result = new ArrayList<TimesRuleInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comHuaweiOperationapiDataRadioTypeTimesRuleInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private ListenVoiceInfo __entityCursorConverter_comHuaweiOperationapiDataRadioTypeListenVoiceInfo(Cursor cursor) {
    return new ListenVoiceInfo(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "album")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artist")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "innerId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "columnId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "extInfo")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "contentId")));
  }

  private SleepMusicInfo __entityCursorConverter_comHuaweiOperationapiDataRadioTypeSleepMusicInfo(Cursor cursor) {
    return new SleepMusicInfo(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "album")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artist")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "innerId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "columnId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "extInfo")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "contentId")));
  }

  private RecommendedMusicInfo __entityCursorConverter_comHuaweiOperationapiDataRadioTypeRecommendedMusicInfo(Cursor cursor) {
    return new RecommendedMusicInfo(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "album")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artist")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "innerId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "columnId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "extInfo")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "contentId")));
  }

  private MorningRadioInfo __entityCursorConverter_comHuaweiOperationapiDataRadioTypeMorningRadioInfo(Cursor cursor) {
    return new MorningRadioInfo(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "url")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "photoUrl")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "album")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "artist")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "innerId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "columnId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "extInfo")));
  }

  private TimesRuleInfo __entityCursorConverter_comHuaweiOperationapiDataRadioTypeTimesRuleInfo(Cursor cursor) {
    return new TimesRuleInfo(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "startTime")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "endTime")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "groupType")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "innerId")));
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
