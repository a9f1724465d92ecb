/*
 * Tracks the active agent and whether agent mode is on, keeps a persisted list of known agents
 * with use counts, and builds the agent events sent to the voice SDK. The agent list is loaded
 * once from shared preferences in the static block and written back under "agentInfo" on every
 * change made by updateAgentInfo. The current agent and mode flag live in one shared
 * MutableLiveData: setAgentState posts a new pair and records the agent in the list,
 * cacheAgentInfo swaps the agent but keeps the flag, and getCurrentAgentInfo and
 * buildClientContext read it back. A separate static pair records whether a single session and
 * interaction turn belongs to the agent.
 */
package com.huawei.vassistant.phoneservice.impl.agent;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.router.Router;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

@Router(target = AgentService.class)
public class AgentServiceImpl implements AgentService {
    private static final String TAG = "AgentServiceImpl";
    /**
     * Static, so every instance shares one list; copy-on-write means the streams in
     * getSortedAgentList and getAgentInfoByTag work on a snapshot while updateAgentInfo replaces
     * or appends entries.
     */
    public static final List<AgentInfo> agentInfoList = new CopyOnWriteArrayList<>();
    /**
     * Holds only one turn key at a time, so each setAgentTurn call replaces the previous key and
     * flag.
     */
    public static Pair<String, Boolean> agentTurnState = Pair.create("", false);
    /**
     * Null until the first post; first is the current agent and second is the agent-mode flag.
     */
    public static final MutableLiveData<Pair<AgentInfo, Boolean>> agentModeLiveData = new MutableLiveData<>();
    // Restore the persisted agent list
    static {
        // If the stored string is empty, or it parses to a null or empty list, the list starts
        // empty.
        String agentInfos = AppManager.BaseStorage.appSharePrefsKv.getString("agentInfo", "");
        if (!TextUtils.isEmpty(agentInfos)) {
            List<AgentInfo> agentInfoListOri = GsonUtils.fromJsonSanitizedWithType(agentInfos,
                new TypeToken<List<AgentInfo>>() {}.getType());
            if (!CollectionUtil.isEmpty(agentInfoListOri)) {
                agentInfoList.addAll(agentInfoListOri);
            }
        }
    }

    @Override
    public void observerAgentMode(LifecycleOwner owner, Observer<Pair<AgentInfo, Boolean>> observer) {
        // LiveData ties the observer to the owner's lifecycle, so it only gets updates while the
        // owner is active.
        agentModeLiveData.observe(owner, observer);
    }

    @Override
    public void setAgentState(AgentInfo agentInfo, boolean isAgentMode) {
        VaLog.debug(TAG, "setAgentState agentInfo:{} isAgentMode:{}", agentInfo, isAgentMode);
        // postValue delivers on the main thread later, so a getValue right after this call may
        // still return the previous pair, while updateAgentInfo below changes the list at once.
        agentModeLiveData.postValue(Pair.create(agentInfo, isAgentMode));
        updateAgentInfo(agentInfo, isAgentMode);
    }

    @Override
    public boolean isAgentMode() {
        // True only when the current agent's id is exactly "1" and the posted flag is true; with
        // nothing posted yet it returns false.
        return agentModeLiveData.getValue() != null
            && "1".equals(agentModeLiveData.getValue().first.getId())
            && Boolean.TRUE.equals(agentModeLiveData.getValue().second);
    }

    @Override
    public void cacheAgentInfo(AgentInfo agentInfo) {
        // Keeps the current mode flag, or false if nothing was posted yet; for example with (A,
        // true) posted, cacheAgentInfo(B) posts (B, true).
        agentModeLiveData.postValue(Pair.create(agentInfo, agentModeLiveData.getValue() != null
            && agentModeLiveData.getValue().second));
    }

    @Override
    public HeaderPayload buildClientContext() {
        Header header = new Header();
        header.setName("ClientContext");
        header.setNamespace("System");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        JsonObject jsonObject = new JsonObject();
        // When nothing has been posted, getCurrentAgentInfo returns a fresh AgentInfo, so id and
        // version are that object's defaults; isAgentMode and isSupportAgent are sent as true
        // whatever the posted flag is.
        jsonObject.addProperty("agentId", getCurrentAgentInfo().getId());
        jsonObject.addProperty("agentVersion", getCurrentAgentInfo().getVersion());
        jsonObject.addProperty("isAgentMode", true);
        jsonObject.addProperty("isSupportAgent", true);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    @Override
    public AgentInfo getCurrentAgentInfo() {
        if (agentModeLiveData.getValue() != null) {
            return agentModeLiveData.getValue().first;
        }
        // A new empty object on each call; it is not posted or stored.
        return new AgentInfo();
    }

    @Override
    public void handleNewIntent(Intent intent) {
        String agentInfoJson = SecureIntentUtil.safeGetStringExtra(intent, "agentInfo", "");
        // Both extras are removed whether or not the JSON is present or parses, so later readers
        // of this intent no longer see them.
        SecureIntentUtil.safeRemoveExtra(intent, "agentInfo");
        SecureIntentUtil.safeRemoveExtra(intent, "IsNeedRequestAgentInfo");
        if (!TextUtils.isEmpty(agentInfoJson)) {
            // Only a non-null parse result sends an AgentInit event; empty or unparsable JSON does
            // nothing more.
            AgentInfo agentInfo = GsonUtils.fromJsonSanitized(agentInfoJson, AgentInfo.class);
            if (agentInfo != null) {
                updateVoiceEvent(agentInfo);
            }
        }
    }

    @Override
    public void updateVoiceEvent(AgentInfo agentInfo) {
        Header header = new Header();
        header.setNamespace("System");
        header.setName("AgentInit");
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("agentId", agentInfo.getId());
        jsonObject.addProperty("agentVersion", agentInfo.getVersion());
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        // The context describes the agent currently posted in the LiveData, which can differ from
        // the agent passed in for the AgentInit event.
        voiceEvent.getContexts().add(buildClientContext());
        // The whole event is serialized to JSON and handed to the SDK as a string.
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
    }

    @Override
    public void updateAgentInfo(AgentInfo agentInfo, boolean isAgentMode) {
        if (agentInfo == null) {
            return;
        }
        // Entries match by id, and only the first match is updated; the caller's object replaces
        // the stored one and gets its count. For example, stored count 3 becomes 4 when
        // isAgentMode is true and stays 3 when it is false.
        for (int i = 0;i < agentInfoList.size(); i++) {
            AgentInfo info = agentInfoList.get(i);
            if (TextUtils.equals(info.getId(), agentInfo.getId())) {
                if (isAgentMode) {
                    agentInfo.setCount(info.getCount() + 1);
                } else {
                    agentInfo.setCount(info.getCount());
                }
                agentInfoList.set(i, agentInfo);
                // The full list is rewritten to preferences on each update, not just the changed
                // entry.
                AppManager.BaseStorage.appSharePrefsKv.set("agentInfo", GsonUtils.toJson(agentInfoList));
                return;
            }
        }
        // For an agent not yet listed, the count starts from the passed object's own value, for
        // example 0 becomes 1 in agent mode; the object is stored by reference and mutated by
        // setCount.
        if (isAgentMode) {
            agentInfo.setCount(agentInfo.getCount() + 1);
        }
        agentInfoList.add(agentInfo);
        AppManager.BaseStorage.appSharePrefsKv.set("agentInfo", GsonUtils.toJson(agentInfoList));
    }

    @Override
    public List<AgentInfo> getSortedAgentList() {
        // Ascending by updateTime, so the oldest entry comes first; the result is a new list and
        // the cached order is untouched.
        return agentInfoList.stream()
            .sorted(Comparator.comparingLong(AgentInfo::getUpdateTime))
            .collect(Collectors.toList());
    }

    @Override
    public void setAgentTurn(String sessionId, short interactionId, boolean isAgentTurn) {
        VaLog.debug(TAG, "setAgentTurn sessionID is {} interactionId is {}", sessionId, interactionId);
        // Turn key is the session id followed by the interaction id
        agentTurnState = Pair.create(sessionId + (int) interactionId, isAgentTurn);
    }

    @Override
    public boolean getIsAgentTurn(String sessionId, short interactionId) {
        VaLog.debug(TAG, "getIsAgentTurn sessionID is {} interactionId is {}", sessionId, interactionId);
        // For example, setAgentTurn("s1", 5, true) stores key "s15", so getIsAgentTurn("s1", 5)
        // returns true and any other key returns false.
        return TextUtils.equals(agentTurnState.first, sessionId + (int) interactionId)
            ? agentTurnState.second
            : false;
    }

    @Nullable
    @Override
    public AgentInfo getAgentInfoByTag(String agentInfo) {
        // Returns the first listed agent whose id equals the argument, or null when none matches.
        return agentInfoList.stream().filter(itemAgentInfo -> isAgentIdEqual(agentInfo, itemAgentInfo))
            .findFirst()
            .orElse(null);
    }

    /**
     * The id comes first and the AgentInfo second; TextUtils.equals treats two null ids as equal.
     */
    public static boolean isAgentIdEqual(String agentId, AgentInfo info) {
        return TextUtils.equals(info.getId(), agentId);
    }
}
