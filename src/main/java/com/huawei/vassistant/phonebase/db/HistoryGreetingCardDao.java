/*
 * Declares Room operations on greeting_card_data: a bulk insert that replaces conflicting rows,
 * lookups by card id, item id or HD image key, and updates of one item's thumbnail or HD image
 * path that return the number of rows changed.
 */
package com.huawei.vassistant.phonebase.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.service.chathistory.HistoryGreetingCardEntry;

import java.util.List;

@Dao
public interface HistoryGreetingCardDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<HistoryGreetingCardEntry> entry);

    @Query("SELECT * FROM greeting_card_data WHERE card_id =:cardId")
    List<HistoryGreetingCardEntry> queryHistoryByCardId(String cardId);

    /**
     * Returns a single entry, which is null when no row matches.
     */
    @Query("SELECT * FROM greeting_card_data WHERE item_id =:itemId")
    HistoryGreetingCardEntry queryHistoryByItemId(String itemId);

    @Query("SELECT * FROM greeting_card_data WHERE hd_img_key =:hdImageKey")
    HistoryGreetingCardEntry queryHistoryByHdImageKey(String hdImageKey);

    @Query("UPDATE greeting_card_data SET thumbnail =:thumbnail WHERE item_id =:itemId")
    int updateThumbnailPath(String thumbnail, String itemId);

    @Query("UPDATE greeting_card_data SET hd_img =:hdImage WHERE item_id =:itemId")
    int updateHdImagePath(String hdImage, String itemId);
}
