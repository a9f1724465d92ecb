package com.huawei.vassistant.service.api.agent;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.LatestInfos;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.service.chathistory.AgentEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * description llm agent manager service
 */
public interface AgentManagerService {
    /**
     * transform the agent info to agent entity
     *
     * @param agentInfo the server agent info
     * @return AgentEntry the db entity
     */
    static AgentEntry transToAgentEntry(AgentInfo agentInfo) {
        // Copies every field one to one; booleans become 1/0 ints and the two structured fields
        // become JSON strings, so the entry can be stored as flat columns.
        AgentEntry agentEntry = new AgentEntry();
        agentEntry.setId(agentInfo.getId());
        agentEntry.setAgentVerState(agentInfo.getAgentVerState());
        agentEntry.setBackground(agentInfo.getBackground());
        agentEntry.setExtendInfo(agentInfo.getExtendInfo());
        agentEntry.setCreatorId(agentInfo.getCreatorId());
        agentEntry.setCreatorName(agentInfo.getCreatorName());
        agentEntry.setIcon(agentInfo.getIcon());
        agentEntry.setUpdateTime(agentInfo.getUpdateTime());
        // LatestInfos is stored as a JSON string and read back with fromJsonSanitized in
        // transFromAgentEntry; both sides must keep the same shape.
        agentEntry.setLatestInfo(GsonUtils.toJson(agentInfo.getLatestInfos()));
        agentEntry.setName(agentInfo.getName());
        // Stored flags are 1 for true and 0 for false; the reverse mapping treats any value above
        // 0 as true.
        agentEntry.setIsTop(agentInfo.isTop() ? 1 : 0);
        agentEntry.setLiveScreenEnable(agentInfo.isLiveScreenEnable() ? 1 : 0);
        agentEntry.setInputType(agentInfo.getInputType());
        agentEntry.setTimbre(agentInfo.getTimbre());
        agentEntry.setSummary(agentInfo.getSummary());
        // The input-mode array is kept as JSON text and parsed back as String[] when read.
        agentEntry.setSupportInputModes(GsonUtils.toJson(agentInfo.getSupportInputModes()));
        agentEntry.setVersion(agentInfo.getVersion());
        agentEntry.setIsPreset(agentInfo.isPreset() ? 1 : 0);
        agentEntry.setActivities(agentInfo.getActivities());
        return agentEntry;
    }

    /**
     * transform the agent entity to agent info
     *
     * @param agentEntry the db entity
     * @return AgentInfo the server agent info
     */
    static AgentInfo transFromAgentEntry(AgentEntry agentEntry) {
        // Inverse of transToAgentEntry; a field added to one mapping needs adding to the other, or
        // it is lost on the way through the entry.
        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setId(agentEntry.getId());
        agentInfo.setAgentVerState(agentEntry.getAgentVerState());
        agentInfo.setBackground(agentEntry.getBackground());
        agentInfo.setExtendInfo(agentEntry.getExtendInfo());
        agentInfo.setCreatorId(agentEntry.getCreatorId());
        agentInfo.setCreatorName(agentEntry.getCreatorName());
        agentInfo.setIcon(agentEntry.getIcon());
        agentInfo.setUpdateTime(agentEntry.getUpdateTime());
        agentInfo.setLatestInfos(GsonUtils.fromJsonSanitized(agentEntry.getLatestInfo(), LatestInfos.class));
        agentInfo.setName(agentEntry.getName());
        // isTop is passed on as the stored int, while the other flags are turned back into
        // booleans with a "> 0" test.
        agentInfo.setIsTop(agentEntry.getIsTop());
        agentInfo.setLiveScreenEnable(agentEntry.getLiveScreenEnable() > 0);
        agentInfo.setInputType(agentEntry.getInputType());
        agentInfo.setTimbre(agentEntry.getTimbre());
        agentInfo.setSummary(agentEntry.getSummary());
        agentInfo.setSupportInputModes(GsonUtils.fromJsonSanitized(agentEntry.getSupportInputModes(),
                String[].class));
        agentInfo.setVersion(agentEntry.getVersion());
        agentInfo.setPreset(agentEntry.getIsPreset() > 0);
        agentInfo.setActivities(agentEntry.getActivities());
        return agentInfo;
    }

    /**
     * Copies fields from agentInfo onto agent in place. Empty strings, null objects and an update
     * time of 0 or less count as "no value" and leave the old field as it is. isTop,
     * liveScreenEnable and inputType are always copied, so agentInfo must carry real values for
     * them.
     */
    static void mergeAgentInfo(AgentInfo agent, AgentInfo agentInfo) {
        // If either argument is null, nothing is merged.
        if (agentInfo == null || agent == null) {
            return;
        }
        if (!TextUtils.isEmpty(agentInfo.getAgentVerState())) {
            agent.setAgentVerState(agentInfo.getAgentVerState());
        }
        if (!TextUtils.isEmpty(agentInfo.getBackground())) {
            agent.setBackground(agentInfo.getBackground());
        }
        if (!TextUtils.isEmpty(agentInfo.getExtendInfo())) {
            agent.setExtendInfo(agentInfo.getExtendInfo());
        }
        if (!TextUtils.isEmpty(agentInfo.getCreatorId())) {
            agent.setCreatorId(agentInfo.getCreatorId());
        }
        agent.setIsTop(agentInfo.getIsTop());
        if (!TextUtils.isEmpty(agentInfo.getCreatorName())) {
            agent.setCreatorName(agentInfo.getCreatorName());
        }
        if (!TextUtils.isEmpty(agentInfo.getIcon())) {
            agent.setIcon(agentInfo.getIcon());
        }
        // Only a positive update time replaces the stored one, so an unset 0 never wipes a known
        // time.
        if (agentInfo.getUpdateTime() > 0) {
            agent.setUpdateTime(agentInfo.getUpdateTime());
        }
        if (!TextUtils.isEmpty(agentInfo.getName())) {
            agent.setName(agentInfo.getName());
        }
        agent.setLiveScreenEnable(agentInfo.isLiveScreenEnable());
        if (!TextUtils.isEmpty(agentInfo.getSummary())) {
            agent.setSummary(agentInfo.getSummary());
        }
        if (agentInfo.getSupportInputModes() != null) {
            agent.setSupportInputModes(agentInfo.getSupportInputModes());
        }
        if (!TextUtils.isEmpty(agentInfo.getVersion())) {
            agent.setVersion(agentInfo.getVersion());
        }
        if (!TextUtils.isEmpty(agentInfo.getAgentVerState())) {
            agent.setAgentVerState(agentInfo.getAgentVerState());
        }
        if (agentInfo.getActivities() != null) {
            agent.setActivities(agentInfo.getActivities());
        }
        if (agentInfo.getLatestInfos() != null) {
            agent.setLatestInfos(agentInfo.getLatestInfos());
        }
        agent.setInputType(agentInfo.getInputType());
    }

    /**
     * Entry form of the merge above. Only agentInfo is checked for null; a null agent with a
     * non-null agentInfo throws NullPointerException. isTop and latestInfo are not merged here.
     */
    static void mergeAgentEntry(AgentEntry agent, AgentEntry agentInfo) {
        if (agentInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(agentInfo.getAgentVerState())) {
            agent.setAgentVerState(agentInfo.getAgentVerState());
        }
        if (!TextUtils.isEmpty(agentInfo.getBackground())) {
            agent.setBackground(agentInfo.getBackground());
        }
        if (!TextUtils.isEmpty(agentInfo.getExtendInfo())) {
            agent.setExtendInfo(agentInfo.getExtendInfo());
        }
        if (!TextUtils.isEmpty(agentInfo.getCreatorId())) {
            agent.setCreatorId(agentInfo.getCreatorId());
        }
        if (!TextUtils.isEmpty(agentInfo.getCreatorName())) {
            agent.setCreatorName(agentInfo.getCreatorName());
        }
        if (!TextUtils.isEmpty(agentInfo.getIcon())) {
            agent.setIcon(agentInfo.getIcon());
        }
        if (agentInfo.getUpdateTime() > 0) {
            agent.setUpdateTime(agentInfo.getUpdateTime());
        }
        if (!TextUtils.isEmpty(agentInfo.getName())) {
            agent.setName(agentInfo.getName());
        }
        // The live-screen flag is always overwritten, including with 0.
        agent.setLiveScreenEnable(agentInfo.getLiveScreenEnable());
        if (!TextUtils.isEmpty(agentInfo.getSummary())) {
            agent.setSummary(agentInfo.getSummary());
        }
        // supportInputModes is JSON text in the entry, so an empty string, not null, means "keep
        // the old value".
        if (!TextUtils.isEmpty(agentInfo.getSupportInputModes())) {
            agent.setSupportInputModes(agentInfo.getSupportInputModes());
        }
        if (!TextUtils.isEmpty(agentInfo.getVersion())) {
            agent.setVersion(agentInfo.getVersion());
        }
        if (!TextUtils.isEmpty(agentInfo.getAgentVerState())) {
            agent.setAgentVerState(agentInfo.getAgentVerState());
        }
        if (agentInfo.getActivities() != null) {
            agent.setActivities(agentInfo.getActivities());
        }
        // Unlike the AgentInfo merge, an inputType of 0 keeps the old value.
        if (agentInfo.getInputType() != 0) {
            agent.setInputType(agentInfo.getInputType());
        }
    }

    /**
     * Returns the local entries whose id also appears in cloud, in local order, each updated in
     * place with the cloud values. Local entries missing from cloud are dropped, and cloud entries
     * missing locally are not added. Example: cloud {A, B}, local {B, C} gives [B merged with
     * cloud B].
     */
    static List<AgentEntry> mergeAgentEntry(List<AgentEntry> cloud, List<AgentEntry> local) {
        Map<String, AgentEntry> localMap = new HashMap<>();
        // Keyed by cloud id; if cloud holds two entries with the same id, the later one wins.
        cloud.forEach(item -> localMap.put(item.getId(), item));
        // peek runs because collect is a terminal operation; the merge changes the local entry
        // objects themselves, not copies.
        return local.stream()
            .filter(item -> localMap.containsKey(item.getId()))
            .peek(item -> mergeAgentEntry(item, localMap.get(item.getId())))
            .collect(Collectors.toList());
    }

    /**
     * init all llm agent
     */
    void initAgents();

    /**
     * get current user all agents
     *
     * @param keywords search keywords
     * @return List<AgentInfo>
     */
    List<AgentInfo> queryAllAgents(@Nullable String keywords);

    /**
     * update current user all agents
     *
     * @param agents the agents
     */
    void updateAgentsInfo(List<AgentInfo> agents);

    /**
     * get agent by agentId
     *
     * @param agentId the agent id
     * @param from from where
     * @return AgentInfo
     */
    AgentInfo queryAgentById(String agentId, String from);

    /**
     * get agent by agentId from cache
     *
     * @param agentId the agent id
     * @return AgentInfo
     */
    AgentInfo queryCachedAgent(String agentId);

    /**
     * update cache, if need to update the agents info.
     *
     * @param agentInfo the agent info
     * @param needDelete boolean
     */
    void updateCachedAgents(AgentInfo agentInfo, boolean needDelete);

    /**
     * delete agent and delete agent cache
     *
     * @param agentId the agent id
     * @param from from where
     * @return boolean
     */
    boolean deleteAgent(String agentId, String from);

    /**
     * delete agent dialog history data
     *
     * @param agentId the agent id
     * @param from from where
     * @return boolean
     */
    boolean deleteAgentHistory(String agentId, String from);

    /**
     * delete agent lastInfo data
     *
     * @param agentId the agent id
     * @param deleteLabel the delete label
     */
    void deleteLastInfo(String agentId, String deleteLabel);

    /**
     * update agent lastInfo data
     *
     * @param agentId the agent id
     * @param dataType the dataType
     * @param value the value
     * @param updateTime the updateTime
     * @return boolean
     */
    boolean updateLatestInfo(String agentId, String dataType, String value, int updateTime);

    /**
     * clear agent context data
     *
     * @param agentId the agent id
     * @return boolean
     */
    boolean clearAgentContext(String agentId);

    /**
     * observe all agents to update
     *
     * @param lifecycleOwner the lifecycle owner
     * @return MutableLiveData<List<AgentInfo>>
     */
    MutableLiveData<List<AgentInfo>> observeAllAgents(@NonNull LifecycleOwner lifecycleOwner);

    /**
     * update agent to top
     *
     * @param agentId the agent id
     * @param isTop is top
     * @return boolean
     */
    boolean updateAgentToTop(String agentId, boolean isTop);

    /**
     * stop the responding agent
     *
     * @param agentId the agent id
     */
    void stopResponding(String agentId);

    /** 添加cardLive按钮 */
    void initXiaoyiIconCard();

    /**
     * 保存live label
     *
     * @param agentId the agent id
     * @param label the streaming label
     * @param specialEffectCardId the special effect card id
     */
    void updateLlmLabel(String agentId, @NonNull StreamingLabel label, String specialEffectCardId);

    LiveData<Map<String, StreamingLabel>> llmLabelLiveData();

    StreamingLabel getLlmLabel(String agentId);

    /**
     * isGenerating
     *
     * @return whether an agent is generating
     */
    boolean isGenerating();
}
