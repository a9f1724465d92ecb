/*
 * Declares Room queries on file_data, which ties thumbnail, image and file paths to card ids:
 * batch insert, lookups, counts, and deletes by id, card or all rows.
 */
package com.huawei.vassistant.phonebase.db;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.service.chathistory.HistoryFileEntry;

import java.util.List;

@Dao
public interface HistoryFileDao {

    /**
     * An entry whose _id already exists overwrites that row instead of aborting the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<HistoryFileEntry> historyFileEntries);

    @Query("SELECT * FROM file_data where card_id = :cardId")
    List<HistoryFileEntry> queryImagePath(String cardId);

    /**
     * Returns a raw cursor over every row, and the caller must close it.
     */
    @Query("SELECT * FROM file_data")
    Cursor getImageCloneCursor();

    /**
     * Counts rows matching both paths. A null argument never matches, since SQL = with NULL is
     * never true.
     */
    @Query("SELECT count(*) FROM file_data where thumbnail = :thumbnailPath AND hd_img =:hdImgPath")
    int queryImagePath(String thumbnailPath, String hdImgPath);

    @Query("SELECT count(*) FROM file_data where card_id = :cardId AND thumbnail = :thumbnailPath AND hd_img = :hdImgPath AND file =:file")
    int querySameRecord(String cardId, String thumbnailPath, String hdImgPath, String file);

    @Query("DELETE FROM file_data WHERE _id IN (:ids)")
    void deleteItemWithIds(List<Long> ids);

    @Query("SELECT count(*) FROM file_data where file = :filePath")
    int queryFilePath(String filePath);

    @Query("DELETE FROM file_data WHERE card_id = :cardId")
    void deleteItem(String cardId);

    @Query("DELETE FROM file_data")
    void deleteAll();
}
