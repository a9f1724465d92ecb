/*
 * Stores MusicChartInfo rows in the music_chart table of a Room database and reads them back as a
 * Kotlin Flow. updateData writes a whole batch in one transaction using INSERT OR REPLACE, so a
 * row that collides with an existing one on a unique key replaces it. queryDataList returns a Flow
 * that re-runs a full-table select each time Room reports music_chart as changed. Writing and
 * reading share one ColumnContentConverter for the additions map, and both encode the nullable
 * Booleans as 1, 0 or NULL. The table-name and clear methods hand off to the interface's default
 * implementations.
 */
package com.huawei.vassistant.fusion.repository.data.musicchart;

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
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("all")
public final class MusicChartDao_Impl implements MusicChartDao {
  /**
   * Database that every statement and transaction runs against. It is also given to the insertion
   * adapter so the adapter compiles its statement there.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement. The positions used in bind must match the
   * column order in createQuery.
   */
  private final EntityInsertionAdapter<MusicChartInfo> __insertionAdapterOfMusicChartInfo;

  /**
   * A single converter instance is used by both the insert binding and the query mapping, so
   * additions are written and read in the same string format.
   */
  private final ColumnContentConverter __columnContentConverter = new ColumnContentConverter();

  public MusicChartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicChartInfo = new EntityInsertionAdapter<MusicChartInfo>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders in column order. bind fills them by position 1 to 14, so adding a
        // column means changing this list and every later index in bind.
        return "INSERT OR REPLACE INTO `music_chart` (`id`,`songName`,`contentImageUrl`,`isVipSong`,`rankNumber`,`artistName`,`playUrl`,`isPlaying`,`hotSongRankLink`,`leaderboardSummaryLink`,`contentId`,`columnId`,`extInfo`,`additions`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicChartInfo value) {
        // Each nullable property binds SQL NULL when absent rather than a default value, so
        // missing fields stay NULL in the row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSongName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSongName());
        }
        if (value.getContentImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentImageUrl());
        }
        // Booleans are stored as integers. true becomes 1, false becomes 0 and null stays NULL;
        // for example isVipSong == false binds position 4 as 0.
        final Integer _tmp;
        if (value.isVipSong() == null) {
          _tmp = null;
        } else {
          _tmp = value.isVipSong() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getRankNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRankNumber());
        }
        if (value.getArtistName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getArtistName());
        }
        if (value.getPlayUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlayUrl());
        }
        // Same three-way encoding for isPlaying, bound at position 8.
        final Integer _tmp_1;
        if (value.isPlaying() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isPlaying() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getHotSongRankLink() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHotSongRankLink());
        }
        if (value.getLeaderboardSummaryLink() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLeaderboardSummaryLink());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContentId());
        }
        if (value.getColumnId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getColumnId());
        }
        if (value.getExtInfo() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtInfo());
        }
        // The additions map is turned into a string by the converter. If the converter returns
        // null, column 14 is left NULL.
        final String _tmp_2 = __columnContentConverter.mapToString(value.getAdditions());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
      }
    };
  }

  /**
   * This DAO reports no extra converter classes, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void updateData(final List<? extends MusicChartInfo> list) {
    // This is a blocking call that asserts it is not running inside a coroutine-based transaction
    // before it opens its own.
    __db.assertNotSuspendingTransaction();
    // The whole batch is inserted in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row in the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicChartInfo.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed; without the success mark it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<MusicChartInfo>> queryDataList() {
    final String _sql = "SELECT * FROM music_chart";
    // The statement is acquired once and reused for every re-query the Flow makes. It is released
    // only in the Callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow observes the music_chart table and calls call() again after each change. The false
    // argument means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"music_chart"}, new Callable<List<MusicChartInfo>>() {
      @Override
      public List<MusicChartInfo> call() throws Exception {
        // The cursor is closed in finally even when mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per query. If a column is missing,
          // getColumnIndexOrThrow throws instead of returning -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
          final int _cursorIndexOfContentImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentImageUrl");
          final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isVipSong");
          final int _cursorIndexOfRankNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "rankNumber");
          final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artistName");
          final int _cursorIndexOfPlayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playUrl");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
          final int _cursorIndexOfHotSongRankLink = CursorUtil.getColumnIndexOrThrow(_cursor, "hotSongRankLink");
          final int _cursorIndexOfLeaderboardSummaryLink = CursorUtil.getColumnIndexOrThrow(_cursor, "leaderboardSummaryLink");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "columnId");
          final int _cursorIndexOfExtInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extInfo");
          final int _cursorIndexOfAdditions = CursorUtil.getColumnIndexOrThrow(_cursor, "additions");
          // Presized to the row count. An empty table yields an empty list, not null.
          final List<MusicChartInfo> _result = new ArrayList<MusicChartInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            // The id is passed to the constructor; every other field is set afterwards through
            // setters.
            final MusicChartInfo _item = new MusicChartInfo(_tmpId);
            final String _tmpSongName;
            if (_cursor.isNull(_cursorIndexOfSongName)) {
              _tmpSongName = null;
            } else {
              _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
            }
            _item.setSongName(_tmpSongName);
            final String _tmpContentImageUrl;
            if (_cursor.isNull(_cursorIndexOfContentImageUrl)) {
              _tmpContentImageUrl = null;
            } else {
              _tmpContentImageUrl = _cursor.getString(_cursorIndexOfContentImageUrl);
            }
            _item.setContentImageUrl(_tmpContentImageUrl);
            final Boolean _tmpIsVipSong;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsVipSong)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsVipSong);
            }
            // Reading mirrors the write encoding: NULL gives null, 0 gives false and any other
            // integer gives true, so a stored 2 reads back as true.
            if (_tmp == null) {
              _tmpIsVipSong = null;
            } else {
              _tmpIsVipSong = _tmp != 0;
            }
            _item.setVipSong(_tmpIsVipSong);
            final Integer _tmpRankNumber;
            if (_cursor.isNull(_cursorIndexOfRankNumber)) {
              _tmpRankNumber = null;
            } else {
              _tmpRankNumber = _cursor.getInt(_cursorIndexOfRankNumber);
            }
            _item.setRankNumber(_tmpRankNumber);
            final String _tmpArtistName;
            if (_cursor.isNull(_cursorIndexOfArtistName)) {
              _tmpArtistName = null;
            } else {
              _tmpArtistName = _cursor.getString(_cursorIndexOfArtistName);
            }
            _item.setArtistName(_tmpArtistName);
            final String _tmpPlayUrl;
            if (_cursor.isNull(_cursorIndexOfPlayUrl)) {
              _tmpPlayUrl = null;
            } else {
              _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
            }
            _item.setPlayUrl(_tmpPlayUrl);
            final Boolean _tmpIsPlaying;
            final Integer _tmp_1;
            // isPlaying is decoded with the same NULL, 0 and non-zero rule as isVipSong.
            if (_cursor.isNull(_cursorIndexOfIsPlaying)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPlaying);
            }
            if (_tmp_1 == null) {
              _tmpIsPlaying = null;
            } else {
              _tmpIsPlaying = _tmp_1 != 0;
            }
            _item.setPlaying(_tmpIsPlaying);
            final String _tmpHotSongRankLink;
            if (_cursor.isNull(_cursorIndexOfHotSongRankLink)) {
              _tmpHotSongRankLink = null;
            } else {
              _tmpHotSongRankLink = _cursor.getString(_cursorIndexOfHotSongRankLink);
            }
            _item.setHotSongRankLink(_tmpHotSongRankLink);
            final String _tmpLeaderboardSummaryLink;
            if (_cursor.isNull(_cursorIndexOfLeaderboardSummaryLink)) {
              _tmpLeaderboardSummaryLink = null;
            } else {
              _tmpLeaderboardSummaryLink = _cursor.getString(_cursorIndexOfLeaderboardSummaryLink);
            }
            _item.setLeaderboardSummaryLink(_tmpLeaderboardSummaryLink);
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            _item.setContentId(_tmpContentId);
            final String _tmpColumnId;
            if (_cursor.isNull(_cursorIndexOfColumnId)) {
              _tmpColumnId = null;
            } else {
              _tmpColumnId = _cursor.getString(_cursorIndexOfColumnId);
            }
            _item.setColumnId(_tmpColumnId);
            final String _tmpExtInfo;
            if (_cursor.isNull(_cursorIndexOfExtInfo)) {
              _tmpExtInfo = null;
            } else {
              _tmpExtInfo = _cursor.getString(_cursorIndexOfExtInfo);
            }
            _item.setExtInfo(_tmpExtInfo);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAdditions)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAdditions);
            }
            // A NULL additions column reaches stringToMap as null; the converter decides which map
            // comes back.
            _item.setAdditions(__columnContentConverter.stringToMap(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query statement once the Callable is finalized. The statement is
        // shared by all re-queries, so it is not released after each call.
        _statement.release();
      }
    });
  }

  @Override
  public String getTableName() {
    // Takes the table name from the interface's default implementation.
    return MusicChartDao.DefaultImpls.getTableName(this);
  }

  @Override
  public Object clearWithoutNotify(final Continuation<? super Boolean> $completion) {
    // Clearing is done entirely by the interface's default implementation; this class adds no SQL
    // of its own for it.
    return MusicChartDao.DefaultImpls.clearWithoutNotify(this, $completion);
  }

  @Override
  public Object clearWithoutNotify(final String objectId,
      final Object[] objectIds, final Continuation<? super Boolean> $completion) {
    // The overload with ids also hands off to the default implementation along with the coroutine
    // continuation.
    return MusicChartDao.DefaultImpls.clearWithoutNotify(this, objectId, objectIds, $completion);
  }
}
