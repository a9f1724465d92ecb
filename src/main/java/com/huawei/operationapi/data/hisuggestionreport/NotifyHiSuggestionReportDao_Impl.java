package com.huawei.operationapi.data.hisuggestionreport;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the hi_suggestion_report_data table, in the shape Room generates for
 * NotifyHiSuggestionReportDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyHiSuggestionReportDao_Impl implements NotifyHiSuggestionReportDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotifyHiSuggestionReportData> __insertionAdapterOfNotifyHiSuggestionReportData;

  private final EntityDeletionOrUpdateAdapter<NotifyHiSuggestionReportData> __deletionAdapterOfNotifyHiSuggestionReportData;

  public NotifyHiSuggestionReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotifyHiSuggestionReportData = new EntityInsertionAdapter<NotifyHiSuggestionReportData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `hi_suggestion_report_data` (`recId`,`serviceId`,`event`,`startTime`,`endTime`,`dataBaseId`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyHiSuggestionReportData value) {
        stmt.bindString(1, value.getRecId());
        stmt.bindString(2, value.getServiceId());
        stmt.bindString(3, value.getEvent());
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getDataBaseId());
      }
    };
    this.__deletionAdapterOfNotifyHiSuggestionReportData = new EntityDeletionOrUpdateAdapter<NotifyHiSuggestionReportData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `hi_suggestion_report_data` WHERE `dataBaseId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyHiSuggestionReportData value) {
        stmt.bindLong(1, value.getDataBaseId());
      }
    };
  }

  @Override
  public void insertNotifySuggestionReportData(final List<NotifyHiSuggestionReportData> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotifyHiSuggestionReportData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNotifySuggestionReportData(final List<NotifyHiSuggestionReportData> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNotifyHiSuggestionReportData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotifyHiSuggestionReportData> getNotifySuggestionReportDataImmediately() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hi_suggestion_report_data", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "recId");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfDataBaseId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataBaseId");
      final List<NotifyHiSuggestionReportData> _result = new ArrayList<NotifyHiSuggestionReportData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new NotifyHiSuggestionReportData(_cursor.getString(_cursorIndexOfRecId),
            _cursor.getString(_cursorIndexOfServiceId), _cursor.getString(_cursorIndexOfEvent),
            _cursor.getLong(_cursorIndexOfStartTime), _cursor.getLong(_cursorIndexOfEndTime),
            _cursor.getLong(_cursorIndexOfDataBaseId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
