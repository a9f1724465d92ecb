/*
 * Room data-access interface for the card_data history table. Almost every query is scoped to an
 * agentId and a uid_hash. Paging reads use create_time as a cursor: one set reads older or newer
 * rows around a start time, while query pages by whole dialogs so that a dialog is never split.
 * Other methods do filtered lookups, scoped deletes, and give an unfiltered cursor for cloning.
 */
package com.huawei.vassistant.phonebase.db;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.huawei.vassistant.service.chathistory.HistoryCardEntry;

import java.util.List;

/**
 * 历史数据库操作类
 *
 */

@Dao
public interface HistoryCardDao {
    /**
     * 插入数据
     *
     * @param recordData
     *            数据对象
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryCardEntry recordData);

    /**
     * 查询历史记录
     *
     * @param start
     *            上次查询的最小createTime
     * @return 历史会话
     */
    @Query("select * from card_data where agentId = :agentId and create_time > :start and uid_hash=:uidHash order by create_time")
    List<HistoryCardEntry> queryLatest(String agentId, long start, String uidHash);

    /**
     * 查询后续历史记录
     *
     * @param start
     *            上次查询的最大createTime
     * @param size
     *            一次查询的记录数量
     * @return 历史会话
     */
    @Query("select * from card_data cd join"
        + " (select distinct dialog_id from card_data where create_time < :start  and agentId = :agentId and "
        + "uid_hash = :uidHash order by create_time desc limit :size) as ld"
        + " on cd.dialog_id = ld.dialog_id  and agentId = :agentId and cd.uid_hash = :uidHash order by cd.create_time desc")
    List<HistoryCardEntry> query(String agentId, long start, int size, String uidHash);

    /**
     * 根据类型和时间查询
     *
     * @param start
     *            上次查询的最大createTime
     * @param size
     *            一次查询的记录数量
     * @return 历史记录
     */
    @Query("select * from card_data cd join "
        + "(select _id from (select _id from card_data where create_time < :start and agentId = :agentId and "
        + "uid_hash = :uidHash order by create_time desc limit :size)\n"
        + "union all select _id from (select _id from "
        + "card_data where create_time >= :start and agentId = :agentId and uid_hash = :uidHash order by create_time asc limit :size)) \n"
        + "ld on cd._id = ld._id order by cd.create_time desc")
    List<HistoryCardEntry> queryHistoryByCreateTime(String agentId, long start, int size, String uidHash);

    /**
     * 查询后续历史记录
     *
     * @param start
     *            上次查询的最大createTime
     * @param size
     *            一次查询的记录数量
     * @return 历史会话
     */
    @Query("select * from card_data cd join"
        + " (select _id from (select distinct _id from card_data where create_time > :start and agentId = :agentId and uid_hash = :uidHash "
        + "order by create_time asc limit :size))ld on cd._id = ld._id order by cd.create_time asc")
    List<HistoryCardEntry> queryLaterHistory(String agentId, long start, int size, String uidHash);

    /**
     * Matches dialog ids that begin with sessionId via LIKE; any % or _ in sessionId also acts as
     * a wildcard. Only rows older than start are returned, newest first.
     */
    @Query("select * from card_data "
        + "where agentId = :agentId and create_time < :start and uid_hash=:uidHash and "
        + "dialog_id like :sessionId || '%' order by create_time desc")
    List<HistoryCardEntry> queryBySession(String agentId, long start, String uidHash, String sessionId);

    /**
     * Returns every row of every agent and user. The caller owns the Cursor and must close it.
     */
    @Query("SELECT * FROM card_data")
    Cursor getCloneCursor();

    /**
     * Ids outside the given user's rows are not deleted even if they exist; an empty id list
     * deletes nothing.
     */
    @Query("DELETE FROM card_data WHERE _id IN (:ids) and uid_hash=:uidHash")
    void deleteItemWithIds(List<String> ids, String uidHash);

    /**
     * Removes every card of this agent for this user, including rows whose create_time is 0.
     */
    @Query("DELETE FROM card_data where agentId = :agentId and uid_hash=:uidHash")
    void deleteAllByUser(String agentId, String uidHash);

    /**
     * 删除指定智能体和用户的卡片数据,不包括create_time为0的卡片
     */
    @Query("DELETE FROM card_data where agentId = :agentId and uid_hash = :uidHash and create_time != 0")
    int deleteCardsByAgentIdexExcludesHeader(String agentId, String uidHash);

    /**
     * Not limited by uid_hash, so older cards of every user of this agent are removed.
     */
    @Query("DELETE FROM card_data where agentId = :agentId and create_time < :time")
    void deleteBeforeTime(String agentId, long time);

    /**
     * Same filter as deleteBeforeTime, so it shows exactly the rows that call would remove.
     */
    @Query("SELECT * FROM card_data where agentId = :agentId and create_time < :time")
    List<HistoryCardEntry> queryBeforeTime(String agentId, long time);

    /**
     * Counts rows, not dialogs; a dialog with several cards counts several times.
     */
    @Query("select count(1) from card_data where agentId = :agentId and uid_hash=:uidHash")
    int getTotalCount(String agentId, String uidHash);

    /**
     * Returns the number of rows deleted; 0 means no card of that type existed for this agent and
     * user.
     */
    @Query("DELETE FROM card_data where agentId = :agentId and uid_hash = :uidHash and type = :type")
    int deleteCardsByType(String agentId, String uidHash, int type);

    /**
     * Matches the stored content_text_256 values exactly and is not limited by uid_hash.
     */
    @Query("DELETE FROM card_data where agentId = :agentId and content_text_256 in (:contentList)")
    void deleteByContentText(String agentId, List<String> contentList);

    /**
     * Returns null when the id exists only under another user's uid_hash.
     */
    @Query("SELECT * FROM card_data WHERE :id= _id AND :uidHash= uid_hash")
    HistoryCardEntry queryById(String id, String uidHash);

    @Query("SELECT * FROM card_data WHERE :agentId= agentId AND :uidHash= uid_hash order by create_time desc")
    List<HistoryCardEntry> queryByAgentId(String agentId, String uidHash);

    /**
     * Matches the name column exactly for this agent and user, newest first.
     */
    @Query("SELECT * FROM card_data WHERE :agentId= agentId AND :uidHash= uid_hash "
        + "AND :cardName= name order by create_time desc")
    List<HistoryCardEntry> queryByAgentIdAndCardName(String agentId, String uidHash, String cardName);
}
