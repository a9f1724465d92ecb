package com.huawei.vassistant.service.api.agent;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.commonbean.agent.DiscoveryInfo;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * description  llm agent cloud request
 */
public interface AgentCloudService {
    /**
     * init agent
     *
     * @param agentInfo the agent info
     */
    void agentInitEvent(AgentInfo agentInfo);

    /**
     * qyery current user all agents
     *
     * @return DiscoveryInfo
     */
    CompletableFuture<DiscoveryInfo> queryAllAgents();

    /**
     * query agent configuration
     *
     * @param agentId the agent id
     * @return AgentInfo
     */
    CompletableFuture<AgentInfo> queryAgentCfg(String agentId);

    /**
     * search service agent
     *
     * @param keywords the search keywords
     * @return List<AgentInfo>
     */
    CompletableFuture<List<AgentInfo>> searchAgent(String keywords);

    /**
     * refresh agent configuration
     *
     * @param id the agent id
     * @return AgentInfo
     */
    CompletableFuture<AgentInfo> refreshAgentInfo(String id);

    /**
     * 查询小艺模型式卡片
     *
     * @return 小艺模型式卡片
     */
    CompletableFuture<List<ActivitiesPayload.Activity>> queryXiaoyiAgentChips();

    /**
     * 查询智能体的音色
     *
     * @return 音色
     */
    CompletableFuture<AgentInfo> queryAgentTimbre();

    /**
     * 查询对话智能体
     *
     * @return 对话中的智能体
     */
    CompletableFuture<List<AgentInfo>> queryDialogAgentList();
    /**
     * 创作者名字查询智能列表
     *
     * @param creatorName 创建者名称
     * @param pageNo 页码
     * @param pageSize 每页数量
     * @return AiToolAgentQueryResult
     */
    CompletableFuture<AiToolPageParam.AiToolAgentQueryResult> queryAgentListByCreatorName(String creatorName,
        int pageNo, int pageSize);
}
