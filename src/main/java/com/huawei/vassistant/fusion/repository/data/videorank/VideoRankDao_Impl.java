/*
 * Stores and reads VideoRankInfo rows in the SQLite table video_ranking through Room. Writes go
 * through one insertion adapter that builds an INSERT OR REPLACE statement and binds twelve
 * columns from each entity, and updateData runs a whole batch inside one transaction. Reads return
 * a Flow that runs a SELECT of every row and runs it again whenever Room reports that
 * video_ranking changed. Each cursor row is mapped back to a VideoRankInfo in the same column
 * order the insert uses. Clearing and the table-name lookup are handed to the interface's default
 * implementations, with this DAO passed in.
 */
package com.huawei.vassistant.fusion.repository.data.videorank;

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

public final class VideoRankDao_Impl implements VideoRankDao {
    /**
     * The insertion adapter, updateData's transaction and the query flow all use this one
     * database, so writes made here invalidate the table the flow observes.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and holds both the insert SQL and the per-entity binding used
     * by updateData.
     */
    private final EntityInsertionAdapter<VideoRankInfo> __insertionAdapterOfVideoRankInfo;

    public VideoRankDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoRankInfo = new EntityInsertionAdapter<VideoRankInfo>(__db) {
                    @Override
                    public String createQuery() {
                        // With OR REPLACE, a row that collides with an existing key or unique
                        // value replaces the stored row instead of failing the insert.
                        StringBuilder stringBuilder =
                                new StringBuilder("INSERT OR REPLACE INTO `video_ranking` ");
                        stringBuilder.append("(`id`,`contentId`,`hotName`,`vodId`,"
                                + "`hotId`,`videoType`,");
                        stringBuilder.append("`verticalPicUrl`,`titlePicUrl`,`playUrl`,");
                        stringBuilder.append("`hotVideoRankLink`,`columnId`,`extInfo`)");
                        // nullif(?, 0) stores NULL when the bound id is 0 and stores any other id
                        // unchanged, e.g. id 7. If id is an integer primary key, SQLite assigns a
                        // fresh key for the NULL.
                        stringBuilder.append(
                                " VALUES (nullif(?, 0),?,?,?,"
                                        + "?,?,?,?,?,?,?,?)");
                        return stringBuilder.toString();
                    }

                    // Parameter indexes 1 to 12 follow the column list in createQuery, so adding
                    // or reordering a column means changing both places in step.
                    @Override
                    public void bind(SupportSQLiteStatement statement, VideoRankInfo value) {
                        statement.bindLong(1, value.getId());
                        // Nullable strings bind SQL NULL explicitly, because
                        // SupportSQLiteStatement.bindString does not take a null value.
                        if (value.getContentId() == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(2, value.getContentId());
                        }
                        if (value.getHotName() == null) {
                            statement.bindNull(3);
                        } else {
                            statement.bindString(3, value.getHotName());
                        }
                        if (value.getVodId() == null) {
                            statement.bindNull(4);
                        } else {
                            statement.bindString(4, value.getVodId());
                        }
                        if (value.getHotId() == null) {
                            statement.bindNull(5);
                        } else {
                            statement.bindString(5, value.getHotId());
                        }
                        // videoType is a primitive and is bound as a long without a null check,
                        // like id at index 1.
                        statement.bindLong(6, value.getVideoType());
                        if (value.getVerticalPicUrl() == null) {
                            statement.bindNull(7);
                        } else {
                            statement.bindString(7, value.getVerticalPicUrl());
                        }
                        if (value.getTitlePicUrl() == null) {
                            statement.bindNull(8);
                        } else {
                            statement.bindString(8, value.getTitlePicUrl());
                        }
                        if (value.getPlayUrl() == null) {
                            statement.bindNull(9);
                        } else {
                            statement.bindString(9, value.getPlayUrl());
                        }
                        if (value.getHotVideoRankLink() == null) {
                            statement.bindNull(10);
                        } else {
                            statement.bindString(10, value.getHotVideoRankLink());
                        }
                        if (value.getColumnId() == null) {
                            statement.bindNull(11);
                        } else {
                            statement.bindString(11, value.getColumnId());
                        }
                        if (value.getExtInfo() == null) {
                            statement.bindNull(12);
                        } else {
                            statement.bindString(12, value.getExtInfo());
                        }
                    }
                };
    }

    /**
     * Delegates to the interface default with this DAO as receiver. The Object result is the
     * Kotlin suspend-call return and may be the coroutine suspension marker rather than a Boolean.
     */
    @Override
    public Object clearWithoutNotify(Continuation<? super Boolean> continuation) {
        return VideoRankDao.DefaultImpls.clearWithoutNotify(this, continuation);
    }

    /**
     * The name comes from the interface default. The SQL strings in this class still spell
     * video_ranking literally.
     */
    @Override
    public String getTableName() {
        return VideoRankDao.DefaultImpls.getTableName(this);
    }

    @Override
    public void updateData(final List<? extends VideoRankInfo> data) {
        // Throws if a suspending Room transaction is active, since this method starts a blocking
        // transaction on the calling thread.
        this.__db.assertNotSuspendingTransaction();
        // All rows of the list go in one transaction. If insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls every row back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideoRankInfo.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure alike, so the connection never stays inside an open
            // transaction.
            this.__db.endTransaction();
        }
    }

    @Override
    public Flow<List<VideoRankInfo>> queryDataList() {
        final String sql = "SELECT * FROM video_ranking";
        // Taken from Room's query pool with zero bind arguments. It is released only in finalize
        // below, not after the first run.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        // inTransaction is false. The table array tells Room which invalidations re-run call(),
        // and the query runs only once the Flow is collected.
        return CoroutinesRoom.createFlow(__db, false, new String[]{ "video_ranking" },
                new Callable<List<VideoRankInfo>>() {
                    @Override
                    protected void finalize() {
                        statement.release();
                    }

                    @Override
                    public List<VideoRankInfo> call() throws Exception {
                        // maybeCopy is false and there is no cancellation signal, so the live
                        // cursor is read directly and must be closed below.
                        final Cursor queryCursor =
                                DBUtil.query(
                                        __db,
                                        statement,
                                        false,
                                        null);
                        try {
                            // Column indexes are looked up by name once per run, not per row. A
                            // missing column makes getColumnIndexOrThrow throw, so the read fails
                            // instead of mixing up fields.
                            int columnIndexOrThrowID =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "id");
                            int columnIndexOrThrowContentID =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "contentId");
                            int columnIndexOrThrowHotName =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "hotName");
                            int columnIndexOrThrowVodId =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "vodId");
                            int columnIndexOrThrowHotId =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "hotId");
                            int columnIndexOrThrowVideoType =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "videoType");
                            int columnIndexOrThrowVerticalPicUrl =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "verticalPicUrl");
                            int columnIndexOrThrowTitlePicUrl =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "titlePicUrl");
                            int columnIndexOrThrowPlayUrl =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "playUrl");
                            int columnIndexOrThrowHotVideoRankLink =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "hotVideoRankLink");
                            int columnIndexOrThrowColumnId =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "columnId");
                            int columnIndexOrThrowExtInfo =
                                    CursorUtil.getColumnIndexOrThrow(queryCursor, "extInfo");
                            // Sized to the row count. An empty table gives an empty list, never
                            // null.
                            List<VideoRankInfo> listDataInfo =
                                    new ArrayList<VideoRankInfo>(queryCursor.getCount());
                            while (queryCursor.moveToNext()) {
                                // id and videoType are read without an isNull check, unlike the
                                // string columns, because VideoRankInfo takes primitives there.
                                long id = queryCursor.getLong(columnIndexOrThrowID);
                                // Each string column is checked with isNull first, so a NULL in
                                // the database comes back as a Java null field.
                                String contentId =
                                        queryCursor.isNull(columnIndexOrThrowContentID)
                                                ? null : queryCursor.getString(
                                                        columnIndexOrThrowContentID);
                                String hotName;
                                if (queryCursor.isNull(columnIndexOrThrowHotName)) {
                                    hotName = null;
                                } else {
                                    hotName = queryCursor.getString(columnIndexOrThrowHotName);
                                }
                                String vodId;
                                if (queryCursor.isNull(columnIndexOrThrowVodId)) {
                                    vodId = null;
                                } else {
                                    vodId = queryCursor.getString(columnIndexOrThrowVodId);
                                }
                                String hotId;
                                if (queryCursor.isNull(columnIndexOrThrowHotId)) {
                                    hotId = null;
                                } else {
                                    hotId = queryCursor.getString(columnIndexOrThrowHotId);
                                }
                                int videoType = queryCursor.getInt(columnIndexOrThrowVideoType);
                                String verticalPicUrl;
                                if (queryCursor.isNull(columnIndexOrThrowVerticalPicUrl)) {
                                    verticalPicUrl = null;
                                } else {
                                    verticalPicUrl =
                                            queryCursor.getString(columnIndexOrThrowVerticalPicUrl);
                                }
                                String titlePicUrl;
                                if (queryCursor.isNull(columnIndexOrThrowTitlePicUrl)) {
                                    titlePicUrl = null;
                                } else {
                                    titlePicUrl =
                                            queryCursor.getString(columnIndexOrThrowTitlePicUrl);
                                }
                                String playUrl;
                                if (queryCursor.isNull(columnIndexOrThrowPlayUrl)) {
                                    playUrl = null;
                                } else {
                                    playUrl = queryCursor.getString(columnIndexOrThrowPlayUrl);
                                }
                                String hotVideoRankLink;
                                if (queryCursor.isNull(columnIndexOrThrowHotVideoRankLink)) {
                                    hotVideoRankLink = null;
                                } else {
                                    hotVideoRankLink =
                                            queryCursor.getString(columnIndexOrThrowHotVideoRankLink);
                                }
                                String columnId;
                                if (queryCursor.isNull(columnIndexOrThrowColumnId)) {
                                    columnId = null;
                                } else {
                                    columnId = queryCursor.getString(columnIndexOrThrowColumnId);
                                }
                                String extInfo;
                                if (queryCursor.isNull(columnIndexOrThrowExtInfo)) {
                                    extInfo = null;
                                } else {
                                    extInfo = queryCursor.getString(columnIndexOrThrowExtInfo);
                                }
                                // The arguments must follow the constructor's parameter order.
                                // Most are Strings, so swapping two would still compile but fill
                                // the wrong fields.
                                VideoRankInfo videoRankInfo =
                                        new VideoRankInfo(id,
                                                contentId,
                                                hotName,
                                                vodId,
                                                hotId,
                                                videoType,
                                                verticalPicUrl,
                                                titlePicUrl,
                                                playUrl,
                                                hotVideoRankLink,
                                                columnId,
                                                extInfo);
                                listDataInfo.add(videoRankInfo);
                            }
                            // Each emission is a new list built by this run. Later changes to the
                            // table arrive as another list, not as edits to this one.
                            return listDataInfo;
                        } finally {
                            // Closes the cursor even if mapping throws. The exception then
                            // propagates into the Flow's collector.
                            queryCursor.close();
                        }
                    }
                });
    }

    /**
     * Overload that takes raw SQL and its bind arguments, delegated to the interface default in
     * the same way.
     */
    @Override
    public Object clearWithoutNotify(String sql, Object[] args, Continuation<? super Boolean> continuation) {
        return VideoRankDao.DefaultImpls.clearWithoutNotify(this, sql, args, continuation);
    }

    /**
     * Returns an empty list because every column maps to a long, int or String, which need no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
