/*
 * Room data-access interface for the agent_data table. Both list queries return pinned agents
 * first, then the most recently updated. Targeted updates change the pin state, the latest info
 * and the update time by id, without rewriting the whole row.
 */
package com.huawei.vassistant.phonebase.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.huawei.vassistant.service.chathistory.AgentEntry;

import java.util.List;

@Dao
public interface AgentDataDao {
    /**
     * Inserts the whole list in one call; what happens on a conflicting id is set by the
     * onConflict value.
     */
    @Insert(onConflict= 1)
    void insert(List<AgentEntry> agents);

    /**
     * Rows are matched by primary key; entries whose id is not in the table change nothing.
     */
    @Update
    void updateAgents(List<AgentEntry> agents);

    @Query("DELETE FROM agent_data WHERE id = :id")
    void deleteAgentById(String id);

    /**
     * Sort order: isTop descending, then updateTime descending. Pinned agents come first, and
     * within each group the most recent comes first.
     */
    @Query("SELECT * FROM agent_data order by isTop desc, updateTime desc")
    List<AgentEntry> queryAllAgents();

    /**
     * Same query as queryAllAgents, but Room re-runs it and emits a new list each time agent_data
     * changes.
     */
    @Query("SELECT * FROM agent_data order by isTop desc, updateTime desc")
    LiveData<List<AgentEntry>> observeAllAgents();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM agent_data WHERE :id= id")
    AgentEntry queryAgentById(String id);

    /**
     * Writes the update time along with the pin level, so the sort order within a group changes
     * too.
     */
    @Query("UPDATE agent_data SET isTop = :topLevel, updateTime = :upTime WHERE id = :id")
    void updateAgentToTop(String id, int topLevel, long upTime);

    /**
     * Also moves the agent up by recency, because updateTime drives the secondary sort.
     */
    @Query("UPDATE agent_data SET latestInfo = :latestInfo, updateTime = :updateTime WHERE id = :id")
    void updateLatestInfo(String id, String latestInfo, long updateTime);
}
