package com.huawei.vassistant.voiceui.preview.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.voiceui.preview.bean.PreviewBean;

import java.util.List;

/**
 * A null uidHash returns no rows, because "? = uid_hash" with NULL is never true. Inserting an
 * existing _id replaces that row.
 */
@Dao
public interface PreviewDao {
    /**
     * Delete data.
     *
     * @param ids id list
     */
    @Query("DELETE FROM preview_doc_data WHERE _id IN (:ids)")
    void deleteItemWithIds(List<String> ids);
    
    /**
     * Insert PreviewBean to database
     *
     * @param previewBean previewBean
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PreviewBean previewBean);

    /**
     * Query all PreviewBean by uidHash
     *
     * @param uidHash uidHash
     */
    @Query("SELECT * FROM preview_doc_data WHERE :uidHash= uid_hash")
    List<PreviewBean> queryByUid(String uidHash);
}
