/*
 * Fetches agent data from the cloud and keeps the local agent cache in step with it. Each query
 * method starts an async request through OperationDataUtil with a fixed operation name and page or
 * type. Most then post-process the result on the multiPool thread pool, writing the returned
 * agents into AgentManagerService before handing them on. queryDialogAgentList allows one request
 * per second, tracked in lastQueryTime. agentInitEvent builds a System/AgentInit event merged with
 * the current recognize context and sends it as JSON to AiAssistant.updateEvent.
 */
package com.huawei.vassistant.phoneservice.impl.agent;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.commonbean.agent.DiscoveryInfo;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.OperationDataUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Queries agent information from the cloud and updates the local agent cache
 *
 */
@Router(target = AgentCloudService.class)
public class AgentCloudServiceImpl implements AgentCloudService {
    private static final String TAG = "AgentCloudServiceImpl";

    /**
     * Time in milliseconds of the last accepted dialog-agent query. It starts at 0 so the first
     * call is not throttled.
     */
    public AtomicLong lastQueryTime = new AtomicLong(0);

    public static List<AgentInfo> cacheSearchResults(List<AgentInfo> agentInfos) {
        // Each result is written to the cache with the flag true, and the same list is returned.
        agentInfos.forEach(AgentCloudServiceImpl::cacheAgentInfo);
        return agentInfos;
    }

    public static void cacheAgentInfo(AgentInfo info) {
        VoiceRouter.createService(AgentManagerService.class).updateCachedAgents(info, true);
    }

    /**
     * A null result gives null. Otherwise the cached agent is updated: NOT_FOUND marks it
     * off-shelf, and a returned agent supplies its state and extend info. The agent is then
     * written back through updateAgentsInfo even when neither case applied.
     */
    public static AgentInfo refreshCachedAgent(String agentId, AiToolPageParam.AgentQueryResult agentQueryResult) {
        if (agentQueryResult == null) {
            return null;
        }
        AgentInfo agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        if ("NOT_FOUND".equals(agentQueryResult.getCheckStatus())) {
            agentInfo.setAgentVerState(AgentVerStateType.OFF_SHELF.getStateName());
        } else if (agentQueryResult.getAgentInfo() != null) {
            agentInfo.setAgentVerState(agentQueryResult.getAgentInfo().getAgentVerState());
            agentInfo.setExtendInfo(agentQueryResult.getAgentInfo().getExtendInfo());
        }
        VoiceRouter.createService(AgentManagerService.class).updateAgentsInfo(Arrays.asList(agentInfo));
        return agentInfo;
    }

    public static List<ActivitiesPayload.Activity> toActivityList(AiToolPageParam.OperationResult result) {
        // Only the first page is turned into activities. A null result or no pages gives an
        // immutable empty list.
        if (result == null || result.getPages() == null || result.getPages().length == 0) {
            VaLog.i(TAG, "pageParams.pages is empty");
            return Collections.emptyList();
        }
        return OperationDataUtil.buildActivities(result.getPages()[0]);
    }

    public static List<AgentInfo> processDialogAgents(List<AgentInfo> agentInfos) {
        VaLog.log(TAG, "queryDialogAgentList: {}", agentInfos);
        if (CollectionUtil.isEmpty(agentInfos)) {
            // Returns a fresh mutable list rather than null, so callers can add to it.
            return new ArrayList<>();
        }
        // Every dialog agent is flagged as preset before the list is stored.
        agentInfos.forEach(AgentCloudServiceImpl::markPreset);
        VoiceRouter.createService(AgentManagerService.class).updateAgentsInfo(agentInfos);
        return agentInfos;
    }

    public static void markPreset(AgentInfo agentInfo) {
        agentInfo.setPreset(true);
    }

    public static DiscoveryInfo cacheDiscoveryAgents(DiscoveryInfo discoveryInfo) {
        discoveryInfo.getAgentInfos().forEach(AgentCloudServiceImpl::cacheAgent);
        return discoveryInfo;
    }

    public static void cacheAgent(AgentInfo agentInfo) {
        VoiceRouter.createService(AgentManagerService.class).updateCachedAgents(agentInfo, true);
    }

    public static AgentInfo updateAndGetFirstAgent(List<AgentInfo> agentInfos) {
        // An empty list gives null. Otherwise every agent is stored, but only the first is
        // returned.
        if (agentInfos.isEmpty()) {
            return null;
        }
        VoiceRouter.createService(AgentManagerService.class).updateAgentsInfo(agentInfos);
        return agentInfos.get(0);
    }

    @Override
    public CompletableFuture<AgentInfo> queryAgentCfg(String agentId) {
        // thenApplyAsync moves the cache update onto multiPool instead of the thread that
        // completed the request.
        return OperationDataUtil.queryAgentInfoUpdate("queryAgentRepo", agentId).thenApplyAsync(
                AgentCloudServiceImpl::updateAndGetFirstAgent, AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<AgentInfo> queryAgentTimbre() {
        // Completes at once with AgentInfo.EMPTY; no request is made.
        return CompletableFuture.completedFuture(AgentInfo.EMPTY);
    }

    @Override
    public CompletableFuture<List<AgentInfo>> searchAgent(String keyword) {
        return OperationDataUtil.searchAgents("searchContent", keyword).thenApplyAsync(
                AgentCloudServiceImpl::cacheSearchResults, AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<AiToolPageParam.AiToolAgentQueryResult> queryAgentListByCreatorName(String creatorName,
            int pageNum, int pageSize) {
        // The result is returned as is; nothing is cached.
        return OperationDataUtil.queryAgentsByDeveloper("queryAgentRepo", "UPDATE",
                creatorName, pageNum, pageSize);
    }

    @Override
    public CompletableFuture<AgentInfo> refreshAgentInfo(String agentId) {
        return OperationDataUtil.queryAgentQueryResult("queryAgentRepo", agentId)
                .thenApplyAsync(agentQueryResult -> refreshCachedAgent(agentId, agentQueryResult),
                        AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<List<ActivitiesPayload.Activity>> queryXiaoyiAgentChips() {
        return OperationDataUtil.queryOperationResult("queryHiVoicePage",
                "TOOLBAR_PAGE").thenApplyAsync(AgentCloudServiceImpl::toActivityList,
                AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<List<AgentInfo>> queryDialogAgentList() {
        long now = System.currentTimeMillis();
        long lastTime = lastQueryTime.get();
        // abs keeps a clock that moved backwards from unblocking early. Example: last 10000 and
        // now 10400 give 400, so the call is throttled and gets an empty list without updating
        // lastQueryTime. With now 11500 the gap is 1500, and the compare-and-set from 10000 to
        // 11500 succeeds. If another thread swapped first, this call fails the compare-and-set and
        // gets the empty list, so only one concurrent caller queries.
        long timeBetween = Math.abs(now - lastTime);
        if (timeBetween < 1000L || !lastQueryTime.compareAndSet(lastTime, now)) {
            VaLog.log(TAG, "queryDialogAgentList need flowcontrol {}", timeBetween);
            return CompletableFuture.completedFuture(new ArrayList<>(0));
        }
        return OperationDataUtil.queryDiscoveryInfo("queryHiVoicePage",
                "AGENT_CELIA_DIALOG_PAGE").thenApply(DiscoveryInfo::getAgentInfos).thenApplyAsync(
                AgentCloudServiceImpl::processDialogAgents, AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public CompletableFuture<DiscoveryInfo> queryAllAgents() {
        return OperationDataUtil.queryDiscoveryInfo("queryHiVoicePage",
                "AGENT_CELIA_EXPLORE_PAGE").thenApplyAsync(AgentCloudServiceImpl::cacheDiscoveryAgents,
                AppExecutors.multiPool.getThreadPool());
    }

    @Override
    public void agentInitEvent(AgentInfo agentInfo) {
        VoiceRouter.createService(AiAssistant.class).updateEvent(buildAgentInitEvent(agentInfo));
    }

    public final String buildAgentInitEvent(AgentInfo info) {
        VoiceEvent event = new VoiceEvent();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.getHeader().setNamespace("System");
        headerPayload.getHeader().setName("AgentInit");
        JsonObject payload = new JsonObject();
        // Carries the given agent's id and version, with isSupportAgent always true.
        payload.addProperty("agentId", info.getId());
        payload.addProperty("isSupportAgent", true);
        payload.addProperty("agentVersion", info.getVersion());
        headerPayload.getPayload().setJsonObject(payload);
        event.getEvents().add(headerPayload);
        // The context is built from a fresh empty Intent. Its events follow the AgentInit header
        // in the list, and its contexts are added beside them.
        RecognizeContext context = BaseDialogContextUtil.getRecognizeContext(BaseDialogContextUtil.getRecognizeContextPara(new Intent()));
        event.getEvents().addAll(context.getEvents());
        event.getContexts().addAll(context.getContexts());
        return GsonUtils.toJson(event);
    }
}
