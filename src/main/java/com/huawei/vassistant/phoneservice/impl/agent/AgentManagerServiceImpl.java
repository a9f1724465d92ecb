/*
 * Manages the assistant's agents. It keeps an in-memory cache keyed by agent id, seeded with the
 * built-in agent under id "1". It reads and writes agent rows and per-user latest-message data
 * through the history database's agent DAO. Reads of a single agent go cache first, then database
 * (queryCachedAgent falls back to queryAgentById and caches the hit), while updateAgentsInfo
 * writes the database before refreshing the cache. Two LiveData holders carry state to observers:
 * the agent list, refilled from a database observer, and a map of per-agent streaming labels that
 * updateLlmLabel edits in place and reposts. Stop requests go to the SDK either as a stop-business
 * intent or as a serialized voice event.
 */
package com.huawei.vassistant.phoneservice.impl.agent;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.LatestInfos;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.chathistory.AgentEntry;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implementation of the agent manager service interface, used to manage the agents in the application
 *
 */
@Router(target = AgentManagerService.class)
public class AgentManagerServiceImpl implements AgentManagerService {
    private static final String TAG = "AgentManagerServiceImpl";

    /**
     * Cache of agents by id. The constructor seeds it, and updateCachedAgents fills it, called
     * from updateAgentsInfo and from cache misses in queryCachedAgent.
     */
    private final Map<String, AgentInfo> cachedAgents =
        new ArrayMap<>();

    /**
     * Refilled by postAgentList each time the database's agent list changes, and handed out by
     * observeAllAgents.
     */
    private final MutableLiveData<List<AgentInfo>> agentsLiveData = new MutableLiveData<>();

    /**
     * Map from agent id to its current streaming label. Only updateLlmLabel writes it; getLlmLabel
     * and isGenerating read it.
     */
    private final MutableLiveData<Map<String, StreamingLabel>> llmLabels = new MutableLiveData<>();

    public AgentManagerServiceImpl() {
        // Seeding the built-in agent means a lookup of id "1" is served from memory without
        // touching the database.
        cachedAgents.put("1", AgentInfo.XIAOYI_AGENT);
    }

    /**
     * Converts the row, then replaces whatever latest infos the conversion produced with a set
     * holding one blank entry. queryAllAgents uses this when no uid is given.
     */
    private static AgentInfo transFromAgentEntryWithLatest(AgentEntry entry) {
        AgentInfo agentInfo = AgentManagerService.transFromAgentEntry(entry);
        LatestInfos latestInfos = new LatestInfos();
        latestInfos.addLastWord(new LatestInfos.LatestInfo());
        agentInfo.setLatestInfos(latestInfos);
        return agentInfo;
    }

    @Override
    public void initXiaoyiIconCard() {
        // With no uid hash yet, the card is deferred until the account changes. The listener
        // unregisters itself after its first callback, so one registration inserts at most one
        // card.
        String uidHash = VoiceRouter.createService(HmsService.class)
            .getAccount().getUidHash();
        if (TextUtils.isEmpty(uidHash)) {
            VoiceRouter.createService(HmsService.class).registerAccountListener(new HmsAccountListener() {
                @Override
                public void onAccountChange(@NonNull HmsAccountBean accountInfo) {
                    insertWelcomeCard(accountInfo.getUidHash());
                    VoiceRouter.createService(HmsService.class).unregisterAccountListener(this);
                }
            });
        } else {
            insertWelcomeCard(uidHash);
        }
    }

    private void insertWelcomeCard(String uidHash) {
        HistoryCardEntry historyCardEntry = buildWelcomeCard(AgentInfo.XIAOYI_AGENT, uidHash);
        // buildWelcomeCard returns null when encryption kept failing, and then nothing is
        // inserted.
        if (historyCardEntry != null) {
            historyCardEntry.setCreateTime(0L);
            HistoryDatabase.getInstance().getHistoryRecordDao().insert(historyCardEntry);
        }
        VaLog.debug(TAG, "initAgents end historyCardEntry:" + (historyCardEntry == null) + ",id:"
            + (historyCardEntry == null ? null : historyCardEntry.getId()));
    }

    @Override
    public List<AgentInfo> queryAllAgents(String uid) {
        // With an empty uid only preset agents are returned, each with blanked latest infos.
        // Otherwise an agent is kept when it is preset or its uid set contains the given uid.
        List<AgentEntry> agentEntryList = HistoryDatabase.getInstance().getAgentDataDao().queryAllAgents();
        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "queryAllAgents: {}", GsonUtils.toJson(agentEntryList));
        }
        if (TextUtils.isEmpty(uid)) {
            return agentEntryList.stream()
                .map(AgentManagerServiceImpl::transFromAgentEntryWithLatest)
                .filter(AgentInfo::isPreset)
                .collect(Collectors.toList());
        }
        return agentEntryList.stream()
            .map(AgentManagerService::transFromAgentEntry)
            .filter(agentInfo -> isPresetOrContainsUid(uid, agentInfo))
            .collect(Collectors.toList());
    }

    private static boolean isPresetOrContainsUid(String uid, AgentInfo agentInfo) {
        return agentInfo.isPreset() || agentInfo.containsUid(uid);
    }

    @Override
    public void updateAgentsInfo(List<AgentInfo> agentInfos) {
        try {
            // Order matters here. The old rows are read before any write, so oldAgentIds reflects
            // the state before this call. For example, old ids {1,5} and incoming {5,7} lead to an
            // update of the merged list and then an insert of just 7. A SQLiteException stops the
            // remaining steps; if it comes from the insert, the cache has already been updated.
            List<AgentEntry> entries = agentInfos.stream()
                .map(AgentManagerService::transToAgentEntry)
                .collect(Collectors.toList());
            List<AgentEntry> oldAgents = HistoryDatabase.getInstance().getAgentDataDao().queryAllAgents();
            List<AgentEntry> agentEntries = AgentManagerService.mergeAgentEntry(entries, oldAgents);
            HistoryDatabase.getInstance().getAgentDataDao().updateAgents(agentEntries);
            agentInfos.forEach(agentInfo -> updateCachedAgents(agentInfo, true));
            Set<String> oldAgentIds = oldAgents.stream().map(AgentEntry::getId).collect(Collectors.toSet());
            List<AgentEntry> insertAgents = entries.stream()
                .filter(entry -> isNewEntry(oldAgentIds, entry))
                .collect(Collectors.toList());
            HistoryDatabase.getInstance().getAgentDataDao().insert(insertAgents);
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "updateAgentsInfo: {}", GsonUtils.toJson(agentEntries));
                VaLog.debug(TAG, "insertAgents: {}", GsonUtils.toJson(insertAgents));
            }
        } catch (SQLiteException sqLiteException) {
            VaLog.error(TAG, "updateAgentsInfo error");
        }
    }

    /**
     * True when the entry's id was absent from the table before this update began.
     */
    private static boolean isNewEntry(Set<String> oldAgentIds, AgentEntry entry) {
        return !oldAgentIds.contains(entry.getId());
    }

    @Override
    public void initAgents() {
        // Inserts the built-in agent row only when no row with id "1" exists, so repeated calls
        // add nothing.
        if (HistoryDatabase.getInstance().getAgentDataDao().queryAgentById("1") == null) {
            HistoryDatabase.getInstance().getAgentDataDao().insert(Stream
                .of(AgentManagerService.transToAgentEntry(AgentInfo.XIAOYI_AGENT)).collect(Collectors.toList()));
            VaLog.d(TAG, "initAgents");
        }
    }

    @Override
    public boolean updateAgentToTop(String agentId, boolean isTop) {
        try {
            // Unpinning stores weight 0. Pinning stores 100 for the built-in agent "1" and 1 for
            // any other agent, so the built-in agent always has a larger weight than other pinned
            // agents. The call also records the current time.
            int weight = 0;
            if (isTop) {
                weight = "1".equals(agentId) ? 100 : 1;
            }
            HistoryDatabase.getInstance().getAgentDataDao().updateAgentToTop(agentId, weight, System.currentTimeMillis());
            return true;
        } catch (SQLiteException sqLiteException) {
            VaLog.error(TAG, "updateAgentToTop error");
            return false;
        }
    }

    @Override
    public boolean updateLatestInfo(String uid, String agentId, String lastWord, int reminder) {
        // Returns false without writing for an empty uid or word, when the agent is not found,
        // when the uid already holds an identical entry, or on a SQLiteException.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(lastWord)) {
            VaLog.i(TAG, "updateLatestInfo failed, uid or word is empty");
            return false;
        }
        try {
            AgentInfo agentInfo = queryCachedAgent(agentId);
            if (agentInfo == null) {
                return false;
            }
            LatestInfos latestInfos = agentInfo.getLatestInfos();
            if (latestInfos == null) {
                latestInfos = new LatestInfos();
            }
            long now = System.currentTimeMillis();
            LatestInfos.LatestInfo latestInfo = new LatestInfos.LatestInfo();
            latestInfo.setUid(uid);
            latestInfo.setLastWord(lastWord);
            latestInfo.setReminder(reminder);
            latestInfo.setLastTime(TextUtils.isEmpty(lastWord) ? 0L : now);
            // When this uid already has an entry that isSameInfo treats as equal, the call stops
            // and reports false, which skips a database write. In every other case the new entry
            // is added.
            Optional<LatestInfos.LatestInfo> opt = latestInfos.getByUid(uid);
            if (opt.isPresent()) {
                if (latestInfo.isSameInfo(opt.get())) {
                    return false;
                }
                latestInfos.addLastWord(latestInfo);
            } else {
                latestInfos.addLastWord(latestInfo);
            }

            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "updateLatestInfo to db: {}", GsonUtils.toJson(latestInfos));
            }
            // The whole LatestInfos is stored as JSON, together with the update time chosen on the
            // same empty-word rule as lastTime.
            HistoryDatabase.getInstance().getAgentDataDao().updateLatestInfo(agentId, GsonUtils.toJson(latestInfos),
                TextUtils.isEmpty(lastWord) ? agentInfo.getUpdateTime() : now);
            return true;
        } catch (SQLiteException sqLiteException) {
            VaLog.error(TAG, "updateLatestInfo error");
        }
        return false;
    }

    @Override
    public void updateCachedAgents(AgentInfo newAgentInfo, boolean isOverride) {
        // With isOverride set and the id already cached, the new data is merged into the existing
        // cached object, which stays the stored instance. Otherwise putIfAbsent applies, so a call
        // without override never replaces an existing entry. For example, a cached "5" plus a new
        // "5" with isOverride false leaves the old object untouched.
        VaLog.debug(TAG, "updateCachedAgents:{},name:{},isUpdate:{}", newAgentInfo.getId(),
            newAgentInfo.getName(), isOverride);
        if (isOverride && cachedAgents.containsKey(newAgentInfo.getId())) {
            AgentInfo oldAgentInfo = cachedAgents.get(newAgentInfo.getId());
            AgentManagerService.mergeAgentInfo(oldAgentInfo, newAgentInfo);
            cachedAgents.put(newAgentInfo.getId(), oldAgentInfo);
        } else {
            cachedAgents.putIfAbsent(newAgentInfo.getId(), newAgentInfo);
        }
    }

    @Override
    public AgentInfo queryCachedAgent(String agentId) {
        // On a miss, the database is queried with the current account's uid. A null result falls
        // back to the built-in agent and is not cached. Any non-null result is cached with
        // override, including AgentInfo.EMPTY returned for a uid mismatch.
        AgentInfo result = cachedAgents.get(agentId);
        if (result == null) {
            VaLog.i(TAG, "agentId {} no cache", agentId);
            result = queryAgentById(agentId, VoiceRouter.createService(HmsService.class)
                .getAccount().getUid());
            if (result == null) {
                VaLog.i(TAG, "agentId {} no db", agentId);
                return AgentInfo.XIAOYI_AGENT;
            }
            updateCachedAgents(result, true);
        }
        return result;
    }

    @Override
    public boolean clearAgentContext(String agentId) {
        VaLog.d(TAG, "clearAgentContext agentId:{}", agentId);
        // Asks the SDK to stop all business for the agent. The conversation id is attached only
        // when the session holds one. Always returns true.
        String conversationId = BusinessSession.getConversationId(agentId);
        Intent intent = new Intent();
        intent.putExtra("agentId", agentId);
        if (!TextUtils.isEmpty(conversationId)) {
            intent.putExtra("conversationId", conversationId);
        }
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        AppManager.SDK.stopBusiness(intent);
        return true;
    }

    @Override
    public AgentInfo queryAgentById(String agentId, String uid) {
        AgentEntry entry = HistoryDatabase.getInstance().getAgentDataDao().queryAgentById(agentId);
        AgentInfo agentInfo = AgentManagerService.transFromAgentEntry(entry);

        if (VaLog.isDebug()) {
            VaLog.debug(TAG, "queryAgentById: {}", GsonUtils.toJson(agentInfo));
        }

        // An empty uid returns the converted row unfiltered. Otherwise the agent must list the
        // uid, or AgentInfo.EMPTY is returned.
        if (TextUtils.isEmpty(uid)) {
            return agentInfo;
        }
        return agentInfo.containsUid(uid) ? agentInfo : AgentInfo.EMPTY;
    }

    @Override
    public boolean deleteAgent(String uid, String agentId) {
        try {
            AgentEntry agentEntry = HistoryDatabase.getInstance()
                .getAgentDataDao().queryAgentById(agentId);
            // The stored latest-info JSON is parsed, and an empty set stands in when parsing
            // yields null, before this user's entry is removed.
            LatestInfos infos = GsonUtils.fromJsonSanitized(agentEntry.getLatestInfo(), LatestInfos.class);
            if (infos == null) {
                infos = new LatestInfos();
            }

            infos.removeByUid(uid);

            // A non-preset agent with no users left after the removal is deleted outright. For
            // example, a non-preset agent used by A alone is deleted for A. If B also used it, the
            // row stays and A gets a marker entry.
            if (agentEntry.getIsPreset().intValue() == 0 && infos.isEmpty()) {
                HistoryDatabase.getInstance().getAgentDataDao().deleteAgentById(agentId);
                return true;
            }

            // For a preset agent, or one still used by other uids, this uid gets a fresh entry
            // with operStatus 1 and the row is written back, so the row itself is kept.
            LatestInfos.LatestInfo latestInfo = new LatestInfos.LatestInfo();
            latestInfo.setUid(uid);
            latestInfo.setOperStatus(1);
            infos.addLastWord(latestInfo);
            agentEntry.setLatestInfo(GsonUtils.toJson(infos));
            HistoryDatabase.getInstance().getAgentDataDao().updateAgents(
                Stream.of(agentEntry).collect(Collectors.toList()));
            return true;
        } catch (SQLiteException sqLiteException) {
            VaLog.error(TAG, "deleteAgent error");
        }
        return false;
    }

    @Override
    public boolean deleteAgentHistory(String uid, String agentId) {
        // The user's history rows for the agent are removed first, then the agent's running
        // context is stopped. An empty uid or a SQLiteException returns false.
        if (TextUtils.isEmpty(uid)) {
            VaLog.i(TAG, "deleteAgentHistory failed, uid is empty");
            return false;
        }

        try {
            HistoryDatabase.getInstance().getHistoryRecordDao().deleteAllByUser(agentId, uid);
            clearAgentContext(agentId);
            return true;
        } catch (SQLiteException sqLiteException) {
            VaLog.error(TAG, "deleteAgentHistory error");
        }
        return false;
    }

    @Override
    public LiveData<Map<String, StreamingLabel>> llmLabelLiveData() {
        return llmLabels;
    }

    @Override
    public StreamingLabel getLlmLabel(String agentId) {
        // With no label for the agent, this returns a new placeholder label: stream id "-1", not
        // generating, empty text. It is not stored in the map.
        if ((llmLabels.getValue() != null) && (llmLabels.getValue().get(agentId) != null)) {
            return llmLabels.getValue().get(agentId);
        }
        return new StreamingLabel("-1", false, "");
    }

    @Override
    public void stopResponding(String agentId) {
        VaLog.d(TAG, "stopResponding");
        //stopResponding
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("StopResponding");
        headerPayload.setHeader(header);

        //build ClientContext
        HeaderPayload headerPayloadClientContext = new HeaderPayload();
        headerPayloadClientContext.getHeader().setNamespace("System");
        headerPayloadClientContext.getHeader().setName("ClientContext");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("agentId", agentId);
        jsonObject.addProperty("isSupportAgent", Boolean.TRUE);
        headerPayloadClientContext.getPayload().setJsonObject(jsonObject);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        voiceEvent.getContexts().add(headerPayloadClientContext);
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
    }

    private void postAgentList(List<AgentEntry> agentEntries) {
        List<AgentInfo> results = agentEntries.stream()
            .map(AgentManagerService::transFromAgentEntry)
            .collect(Collectors.toList());
        // postValue hands the list to the main thread, so this callback may run on any thread.
        agentsLiveData.postValue(results);
    }

    @Override
    public MutableLiveData<List<AgentInfo>> observeAllAgents(@NonNull LifecycleOwner lifecycleOwner) {
        // Each call adds another observer on the DAO's LiveData, bound to the given owner's
        // lifecycle. All of them feed the same agentsLiveData instance.
        HistoryDatabase.getInstance().getAgentDataDao().observeAllAgents().observe(lifecycleOwner,
            this::postAgentList);

        return agentsLiveData;
    }

    private static void clearLatestInfo(String agentId, LatestInfos latestInfos,
        LatestInfos.LatestInfo latestInfo) {
        // Blanks the word and reminder but keeps lastTime. The entry's existing time is then
        // reused as the row's update time, so clearing does not move the agent in time order.
        latestInfo.setLastWord("");
        latestInfo.setReminder(0);
        long updateTime = latestInfo.getLastTime();
        HistoryDatabase.getInstance().getAgentDataDao().updateLatestInfo(agentId, GsonUtils.toJson(latestInfos), updateTime);
    }

    @Override
    public void deleteLastInfo(String uid, String agentId) {
        AgentInfo agentInfo = queryCachedAgent(agentId);
        if (agentInfo == null) {
            return;
        }
        VaLog.d(TAG, "deleteLastInfo agentId:" + agentId);
        LatestInfos latestInfos = agentInfo.getLatestInfos();
        if (latestInfos == null) {
            return;
        }
        // Clears only when this uid has an entry. An agent without latest infos, or without an
        // entry for the uid, is left unchanged.
        latestInfos.getByUid(uid)
            .ifPresent(latestInfo -> clearLatestInfo(agentId, latestInfos, latestInfo));
    }

    @Override
    public void updateLlmLabel(String agentId, @NonNull StreamingLabel streamingLabel, String upperCaller) {
        if (TextUtils.isEmpty(agentId)) {
            return;
        }
        // The map is edited in place and the same instance is reposted. The rules: an unknown
        // agent gets the label inserted; if neither label is generating, nothing changes; an
        // incoming stop for a generating label only clears its flag; a different stream id
        // replaces the label; the same stream with changed text or flag copies both in.
        Map<String, StreamingLabel> tempLabels = llmLabels.getValue();
        if (tempLabels == null) {
            tempLabels = new HashMap<String, StreamingLabel>();
        }
        if (tempLabels.containsKey(agentId)) {
            StreamingLabel tempLabel = tempLabels.get(agentId);
            if (!streamingLabel.isGenerating() && !tempLabel.isGenerating()) {
                return;
            }
            // This case is checked before stream ids. With current {stream "a", generating} and
            // incoming {stream "b", not generating}, only the flag is cleared and stream "a" with
            // its text remains. With both generating on stream "b", the label is replaced.
            if (!streamingLabel.isGenerating() && tempLabel.isGenerating()) {
                tempLabel.setGenerating(false);
                llmLabels.postValue(tempLabels);
            } else if (!TextUtils.equals(tempLabel.getStreamId(), streamingLabel.getStreamId())) {
                tempLabels.put(agentId, streamingLabel);
                llmLabels.postValue(tempLabels);
            } else if (!TextUtils.equals(streamingLabel.getLlmLabel(), tempLabel.getLlmLabel())
                || (streamingLabel.isGenerating() != tempLabel.isGenerating())) {
                tempLabel.setLlmLabel(streamingLabel.getLlmLabel());
                tempLabel.setGenerating(streamingLabel.isGenerating());
                llmLabels.postValue(tempLabels);
            }
        } else {
            tempLabels.put(agentId, streamingLabel);
            llmLabels.postValue(tempLabels);
        }
        VaLog.d(TAG, "updateLlmLabel,agentId:{},,llmLabel:{},,tag:{}", agentId, GsonUtils.toJson(streamingLabel), upperCaller);
    }

    private HistoryCardEntry buildWelcomeCard(AgentInfo agentInfo, String uidHash) {
        HistoryCardEntry historyCardEntry = new HistoryCardEntry();
        // The card takes the agent's id as its own id and a random dialog id with a "-1" suffix.
        // Its create time is 0.
        historyCardEntry.setId(agentInfo.getId());
        historyCardEntry.setAgentId(agentInfo.getId());
        historyCardEntry.setName("QueryRecommendList");
        historyCardEntry.setCreateTime(0L);
        historyCardEntry.setDialogId(UUID.randomUUID() + "-1");
        historyCardEntry.setSource(1);
        String encryptStr = null;
        int encryptCount = 0;
        // retry encryption up to three times while it yields an empty or failed result
        while ((TextUtils.isEmpty(encryptStr) || encryptStr.startsWith("null#{"))
            && encryptCount < 3) {
            String content = "{\"id\": \"\",\"isPassToHiSuggest\": false,\"templateData\": {\"correctable\": false,"
                + "\"dataList\": [],\"dataMap\": {\"cardInfo\": \"{\\\"cardParams\\\":{\\\"list\\\":[],\\\"text\\\":"
                + "\\\"\\\",\\\"type\\\":\\\"agentWelcome\\\"}}\"},\"isShowEvaluation\": false},\"templateName\":"
                + " \"QueryRecommendList\"}";
            encryptStr = AesGcmAlg.encrypt(content);
            encryptCount++;
        }
        if (TextUtils.isEmpty(encryptStr) || encryptStr.startsWith("null#{")) {
            return null;
        }
        historyCardEntry.setContent(encryptStr);
        historyCardEntry.setUidHash(uidHash);
        return historyCardEntry;
    }

    @Override
    public boolean isGenerating() {
        // True as soon as any agent's label is generating. False for an empty or never-posted map.
        Map<String, StreamingLabel> streamingLabelMap = llmLabels.getValue();
        if (streamingLabelMap == null) {
            return false;
        }
        for (String agentId : streamingLabelMap.keySet()) {
            StreamingLabel label = streamingLabelMap.get(agentId);
            if (label != null && label.isGenerating()) {
                VaLog.d(TAG, "{} isGenerating", agentId);
                return true;
            }
        }
        return false;
    }
}
