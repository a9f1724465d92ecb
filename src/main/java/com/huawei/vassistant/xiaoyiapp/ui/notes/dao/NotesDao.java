package com.huawei.vassistant.xiaoyiapp.ui.notes.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.memory.databean.notes.NoteRecordConfigEntry;
import com.huawei.vassistant.memory.databean.notes.NoteStorageEntry;

import java.util.List;

/**
 * note dao
 */
@Dao
public interface NotesDao {
    /**
     * 设置记事排除录音状态
     *
     * @param userConfig 记事是否保存记录
     * @return 更新结果
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long setUserConfig(NoteRecordConfigEntry userConfig);

    /**
     * 查询用户记事排除录音状态
     *
     * @param uidHash 账号hash
     * @return 返回记事是否保存记录
     */
    @Query("select * FROM record_config where uidHash=:uidHash")
    NoteRecordConfigEntry getUserConfig(String uidHash);

    /**
     * 添加记事记录
     *
     * @param beans 添加的记事list
     * @return 插入记录的rowId
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long[] insertNotes(List<NoteStorageEntry> beans);

    /**
     * 按session id将记录删除
     *
     * @param sessionIds session id
     * @param uidHash    用户uid hash
     * @return 删除的数量
     */
    @Query("DELETE FROM xiaoyi_notes WHERE sessionId IN (:sessionIds) and uidHash=:uidHash")
    int deleteItemWithSessionIds(List<String> sessionIds, String uidHash);

    /**
     * 删除全部记事
     *
     * @param uidHash 用户uid hash
     * @return 删除的数量
     */
    @Query("DELETE FROM xiaoyi_notes where uidHash=:uidHash")
    int deleteAllByUser(String uidHash);

    /**
     * 查询start时间戳之后的记事
     *
     * @param start   起始时间戳
     * @param uidHash 用户uid hash
     * @return 查询到的记事记录
     */
    @Query("select * from xiaoyi_notes where timeStamp >= :start and uidHash=:uidHash order by"
            + " timeStamp desc")
    List<NoteStorageEntry> queryLatest(long start, String uidHash);

    /**
     * 获取当前用户所有记事条数
     *
     * @param uidHash 用户uid hash
     * @return 条数
     */
    @Query("select count(1) from xiaoyi_notes where uidHash=:uidHash")
    int getTotalCount(String uidHash);
}
