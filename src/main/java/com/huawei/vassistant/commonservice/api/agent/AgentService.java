/*
 * Declares the service contract for third-party agents. It covers caching agent info and looking
 * it up by tag, and tracking the current agent and whether agent mode is on. It also builds the
 * HeaderPayload client context and records, per agent tag and flow id, whether a recognition flow
 * started because an agent returned. State is written through updateAgentInfo, setAgentState and
 * setAgentTurn and read back through the matching getters.
 */
package com.huawei.vassistant.commonservice.api.agent;

import android.content.Intent;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;

import java.util.List;

/**
 * 第三方Agent的service接口
 */
public interface AgentService {

    /**
     * 记录第三方Agent信息
     */
    void cacheAgentInfo(AgentInfo info);

    /**
     * 获取已经缓存的agent
     */
    @Nullable
    AgentInfo getAgentInfoByTag(String packageName);

    /**
     * 获取当前Agent的配置信息
     *
     * @return Agent的配置信息
     */
    AgentInfo getCurrentAgentInfo();

    /**
     * 更新当前Agent配置信息
     *
     * @param cache true:写入缓存 false:不写入缓存
     */
    void updateAgentInfo(AgentInfo info, boolean cache);

    /**
     * 设置Agent的模式
     */
    void setAgentState(AgentInfo info, boolean isAgentMode);

    /**
     * Takes a LifecycleOwner and an androidx Observer, so observation can be scoped to that
     * owner's lifecycle. Each change arrives as the AgentInfo paired with its agent-mode flag.
     */
    void observerAgentMode(LifecycleOwner owner, Observer<Pair<AgentInfo, Boolean>> observer);

    /**
     * 处理返回的Intent
     */
    void handleNewIntent(Intent intent);

    /**
     * 拼装Agent用的clientContext消息
     */
    HeaderPayload buildClientContext();

    /**
     * Takes the agent's info and returns nothing. Any outcome has to be read back through the
     * other calls.
     */
    void updateVoiceEvent(AgentInfo info);

    /**
     * 判断是否是Agent模式
     */
    boolean isAgentMode();

    /**
     * 设置识别是否由Agent返回
     *
     * @param agentTag Agent标识
     * @param flowId 识别流程
     * @param isDueToAgent 识别流程启动是否由Agent返回
     */
    void setAgentTurn(String agentTag, short flowId, boolean isDueToAgent);

    /**
     * 判断识别流程是否由Agent返回
     *
     * @param agentTag Agent标识
     * @param flowId 识别流程
     */
    boolean getIsAgentTurn(String agentTag, short flowId);

    /**
     * Returns agents as a list whose order is set by the implementation; the interface fixes no
     * sort key.
     */
    List<AgentInfo> getSortedAgentList();
}
