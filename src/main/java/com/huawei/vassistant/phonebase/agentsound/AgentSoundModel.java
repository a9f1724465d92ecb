/*
 * Keeps per-agent voice lists in a key-value store as JSON and shapes them for voice-picker tabs.
 * Two lists are cached separately, the library list and the user's own list, each under a key made
 * of a prefix plus appType plus agentId. Readers parse the stored JSON on each call, so edits to
 * returned items persist only when written back through a save method or updateSpeedAndPitch. The
 * selected voice is stored per agentId alone; it pulls the matching entry to the front of filtered
 * lists and feeds display names. queryAgentSoundData only posts a GET_VOICE_LIST request on the
 * message bus and does not touch the cache.
 */
package com.huawei.vassistant.phonebase.agentsound;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.tts.voiceclone.bean.WakeupAudios;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.AgentSoundEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.bean.agent.AgentWakeupAudio;
import com.huawei.vassistant.phonebase.bean.agent.CacheAgentSoundDataBean;
import com.huawei.vassistant.phonebase.bean.agent.CacheCustomVoiceBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Model
 */
public class AgentSoundModel {
    private static final String TAG = "AgentSoundModel";

    /**
     * Written with the current time in milliseconds by saveSoundList only; saving the user's own
     * list leaves it unchanged.
     */
    private static final String KEY_CACHE_AGENT_SOUND_TIME = "key_cache_agent_sound_time";

    /**
     * Prefix for the library list. The full key appends appType, then agentId, so appType "xiaoyi"
     * with agentId "1" gives "key_cache_agent_sound_listxiaoyi1".
     */
    private static final String KEY_CACHE_AGENT_SOUND_LIST = "key_cache_agent_sound_list";

    /**
     * Prefix for the user's own list, built the same way as the library key, so the two lists
     * never overwrite each other.
     */
    private static final String KEY_CACHE_AGENT_MY_SOUND_LIST = "key_cache_agent_my_sound_list";

    /**
     * The selected-item key appends only agentId, so one selection is shared by every appType of
     * an agent.
     */
    private static final String KEY_CURRENTSELECT_TONE_ITEM = "key_current_select_tone_item";

    /**
     * Read from appSharePrefsKv, a different store from the agentSoundShareKv used by every other
     * key here.
     */
    private static final String KEY_CACHE_CUSTOM_TONE_LIST = "key_cache_custom_tone_list";

    /**
     * Tab name that getFilteredSounds treats as the combined tab and that getCacheTabNames always
     * puts first.
     */
    private static final String RES_ALL = "\u5168\u90e8";

    /**
     * Tab name for the user's own voices. It is special-cased in getFilteredSounds only when the
     * user's list is non-empty.
     */
    private static final String RES_MY = "\u6211\u7684";

    /**
     * Label marker: getCacheTabNames adds it as a fixed tab for agentId "1" and drops library
     * labels that contain it.
     */
    private static final String RES_TONE_COLOR = "\u5c0f\u827a\u97f3\u8272";

    private List<AgentTtsSoundInfo> soundInfos;

    public AgentSoundModel() {
        soundInfos = new java.util.ArrayList();
    }

    /**
     * 更新语速和音调
     *
     * @param agentId   agentId
     * @param curToneItem tts item
     * @param speed   语速
     * @param pitch   音调
     * @param appType app
     */
    public void updateSpeedAndPitch(String agentId, AgentTtsSoundInfo curToneItem,
        int speed, int pitch, String appType) {
        // Only the library list is read here, so entries that exist only in the user's own list
        // keep their old speed and pitch.
        List<AgentTtsSoundInfo> cacheAgentSoundDates = getCachedSoundData(agentId, appType);
        for (AgentTtsSoundInfo bean : cacheAgentSoundDates) {
            // Matches by person id rather than by identity, so every cached entry sharing the
            // person of curToneItem is updated.
            if (bean.getPerson() == curToneItem.getPerson()) {
                bean.setSpeed(speed);
                bean.setPitch(pitch);
            }
        }
        // Writes the whole list back, because the changes above live only in the parsed copy. An
        // empty cache writes back an empty list.
        cacheSoundsToSp(cacheAgentSoundDates, agentId, appType);
    }

    /**
     * 缓存音色库的数据
     *
     * @param agentSoundInfos agentSoundInfos
     * @param agentId agentId
     * @param appType appType
     */
    public void saveSoundList(List<AgentTtsSoundInfo> agentSoundInfos, String agentId, String appType) {
        // Only this save refreshes the cache timestamp.
        soundInfos = agentSoundInfos;
        cacheSoundsToSp(agentSoundInfos, agentId, appType);
        AppManager.BaseStorage.agentSoundShareKv.
            set(KEY_CACHE_AGENT_SOUND_TIME, System.currentTimeMillis());
    }

    /**
    *
    * @param agentSoundDates agentSoundInfos
    * @param agentId agentId
    * @param appType appType
    */
    public void saveMySoundList(List<AgentTtsSoundInfo> agentSoundDates, String agentId, String appType) {
        soundInfos = agentSoundDates;
        cacheMySoundsToSp(agentSoundDates, agentId, appType);
    }

    /**
     * 缓存我的音色库的数据
     *
     * @param newAgentSoundBeans newAgentSoundBeans
     * @param agentId agentId
     * @param appType appType
     */
    private void cacheMySoundsToSp(List<AgentTtsSoundInfo> newAgentSoundBeans,
            String agentId, String appType) {
        // A null list leaves any earlier cache in place, while an empty list overwrites it with an
        // empty one.
        if (newAgentSoundBeans == null) {
            VaLog.i(TAG, "cacheMySoundToSp list null");
            return;
        }
        VaLog.logFormat(TAG, "cacheMySoundToSp newAgentSoundBeans size {}", newAgentSoundBeans.size());
        CacheAgentSoundDataBean cacheAgentSoundDataBean = new CacheAgentSoundDataBean();
        cacheAgentSoundDataBean.setAgentId(agentId);
        cacheAgentSoundDataBean.setAgentTtsSoundInfos(newAgentSoundBeans);
        // agentId is stored inside the JSON because the readers reject a cached bean whose agentId
        // is empty.
        String agentSoundDatesStr = GsonUtils.toJson(cacheAgentSoundDataBean);
        AppManager.BaseStorage.agentSoundShareKv.
            set(KEY_CACHE_AGENT_MY_SOUND_LIST + appType + agentId,
                agentSoundDatesStr);
    }

    private void cacheSoundsToSp(List<AgentTtsSoundInfo> newAgentSoundBeans,
        String agentId, String appType) {
        if (newAgentSoundBeans == null) {
            VaLog.i(TAG, "cacheToSp list null");
            return;
        }
        VaLog.logFormat(TAG, "cacheToSp newAgentSoundBeans size {}", newAgentSoundBeans.size());
        CacheAgentSoundDataBean cacheAgentSoundDataBean = new CacheAgentSoundDataBean();
        cacheAgentSoundDataBean.setAgentId(agentId);
        cacheAgentSoundDataBean.setAgentTtsSoundInfos(newAgentSoundBeans);
        String agentSoundDatesStr = GsonUtils.toJson(cacheAgentSoundDataBean);
        // Same layout as the user's list but under the library prefix, so both lists can be cached
        // for one appType and agentId.
        AppManager.BaseStorage.agentSoundShareKv.set(KEY_CACHE_AGENT_SOUND_LIST + appType + agentId,
            agentSoundDatesStr);
    }

    /**
     * 请求音色数据
     *
     * @param appType appType
     */
    public void queryAgentSoundData(String appType) {
        VaLog.logFormat(TAG, "doAgentSoundDataQuery");
        Intent intent = new Intent();
        intent.putExtra("appTypeByIntent", appType);
        // The appType travels as the "appTypeByIntent" extra, which is the extra
        // AgentSoundController reads before calling the TTS manager.
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(AgentSoundEvent.GET_VOICE_LIST, intent));
    }

    /**
     * 格式转
     *
     * @param modelInfoList modelInfoList
     * @return agentSoundDatesList
     */
    public List<AgentTtsSoundInfo> convertModelInfos(List<ModelInfo> modelInfoList) {
        List<AgentTtsSoundInfo> agentSoundList = new ArrayList<>();
        // A null or empty input returns a new empty list. Each ModelInfo must carry avatar info
        // and a wakeup audio list, since both are dereferenced directly.
        if (modelInfoList != null && modelInfoList.size() > 0) {
            for (ModelInfo modelInfo : modelInfoList) {
                AgentTtsSoundInfo agentSound = new AgentTtsSoundInfo();
                agentSound.setModelId(modelInfo.getModelId());
                // The person id comes from parsing modelId, which lets person-based lookups such
                // as moveSelectedToFirst and getVoiceDisplayName find custom models.
                agentSound.setPerson(NumberUtil.parseInt(modelInfo.getModelId()));
                agentSound.setLabel("我的");
                agentSound.setName(modelInfo.getModelName());
                agentSound.setDisplayName(modelInfo.getModelName());
                // The creation time, in epoch milliseconds, is shown as the description in
                // yyyy.MM.dd form.
                agentSound.setDescription(formatDate(modelInfo.getCreateTime()));
                agentSound.setAvatar(modelInfo.getAvatarInfo().getAvatarUrl());
                agentSound.setTaskState(modelInfo.getTaskState());
                agentSound.setTaskId(modelInfo.getTaskId());
                agentSound.setFinishedCount(modelInfo.getFinishedCount());
                agentSound.setModelName(modelInfo.getModelName());
                agentSound.setIsEnhanced(modelInfo.getIsEnhanced());
                agentSound.setModelType(modelInfo.getModelType());
                agentSound.setExampleAudio(modelInfo.getExampleAudioPath());
                agentSound.setEstimateLeftTime(modelInfo.getEstimateLeftTime());
                agentSound.setTrainStartTime(modelInfo.getTrainStartTime());
                // Every converted model gets the single style "interaction-oral", the same style
                // the default selected item uses.
                List<String> styleList = new ArrayList<>();
                styleList.add("interaction-oral");
                agentSound.setStyleList(styleList);
                List<WakeupAudios> modelWakeupAudios = modelInfo.getWakeupAudios();
                List<AgentWakeupAudio> wakeupAudioList = new ArrayList<>();
                for (WakeupAudios wakeupAudios : modelWakeupAudios) {
                    AgentWakeupAudio wakeupAudio = new AgentWakeupAudio();
                    wakeupAudio.setWakeupContent(wakeupAudios.getWakeupContent());
                    wakeupAudio.setWakeupUrl(wakeupAudios.getWakeupUrl());
                    wakeupAudioList.add(wakeupAudio);
                }
                agentSound.setWakeupAudios(wakeupAudioList);
                agentSoundList.add(agentSound);
            }
        } else {
            VaLog.i(TAG, "getAgentSoundDatesByModelInfo modelInfoList is null");
            return new ArrayList<>();
        }
        return agentSoundList;
    }

    private String readSoundListFromSp(String agentId, String appType) {
        return AppManager.BaseStorage.agentSoundShareKv
                .getString(KEY_CACHE_AGENT_SOUND_LIST + appType + agentId, "");
    }

    /**
     * 以tab栏为条件对音色数据集合进行过滤
     *
     * @param tabName   tabName
     * @param agentId   agentId
     * @param appType   appType
     * @return 代理音色数据集合
     */
    public List<AgentTtsSoundInfo> getFilteredSounds(String tabName, String agentId, String appType) {
        // Cases: both lists non-empty gives the combined, own-only or label-filtered list by tab.
        // Only the own list present returns it whatever the tab. Only the library present returns
        // all for RES_ALL, otherwise a label filter. Both empty returns an empty list. Every
        // non-empty result has the selected voice moved to the front.
        List<AgentTtsSoundInfo> cacheSnapshot = getCachedSoundData(agentId, appType);
        List<AgentTtsSoundInfo> cachedMySnapshotList = getCachedMySoundData(agentId, appType);
        if (cachedMySnapshotList != null && cachedMySnapshotList.size() > 0) {
            if (cacheSnapshot != null && cacheSnapshot.size() > 0) {
                List<AgentTtsSoundInfo> showAgentSoundList = new ArrayList<>();
                if (RES_ALL.equals(tabName)) {
                    showAgentSoundList.addAll(cacheSnapshot);
                    // Library entries come before the user's own entries in the combined tab.
                    showAgentSoundList.addAll(cachedMySnapshotList);
                } else if (RES_MY.equals(tabName)) {
                    showAgentSoundList.addAll(cachedMySnapshotList);
                } else {
                    if ("1".equals(agentId) && "小艺音色".equals(tabName)) {
                        for (AgentTtsSoundInfo cacheAgentSound : cacheSnapshot) {
                            // Label checks are substring matches, so a tab name "abc" also picks
                            // an item labelled "abc-def".
                            if (cacheAgentSound.getLabel().contains("小艺音色")) {
                                showAgentSoundList.add(cacheAgentSound);
                            }
                        }
                    } else {
                        // 根据label过滤
                        for (AgentTtsSoundInfo cacheAgentSound : cacheSnapshot) {
                            if (cacheAgentSound.getLabel().contains(tabName)) {
                                showAgentSoundList.add(cacheAgentSound);
                            }
                        }
                    }
                }
                // 处理过滤后的列表，使当前选中的项要置顶
                moveSelectedToFirst(showAgentSoundList, agentId);
                return showAgentSoundList;
            } else {
                List<AgentTtsSoundInfo> showAgentSoundList = new ArrayList<>();
                // With no library list the tab name is ignored and the user's own voices are shown
                // on every tab.
                showAgentSoundList.addAll(cachedMySnapshotList);
                // 处理过滤后的列表，使当前选中的项要置顶
                moveSelectedToFirst(showAgentSoundList, agentId);
                return showAgentSoundList;
            }
        } else {
            if (cacheSnapshot != null && cacheSnapshot.size() > 0) {
                List<AgentTtsSoundInfo> showAgentSoundList = new ArrayList<>();
                if (tabName.equals(RES_ALL)) {
                    showAgentSoundList.addAll(cacheSnapshot);
                } else {
                    // Here the RES_MY tab has no special case and goes through label filtering
                    // like any other tab.
                    if ("1".equals(agentId) && RES_TONE_COLOR.equals(tabName)) {
                        for (AgentTtsSoundInfo cacheAgentSound : cacheSnapshot) {
                            if (cacheAgentSound.getLabel().contains(RES_TONE_COLOR)) {
                                showAgentSoundList.add(cacheAgentSound);
                            }
                        }
                    } else {
                        // 根据label过滤
                        for (AgentTtsSoundInfo cacheAgentSound : cacheSnapshot) {
                            if (cacheAgentSound.getLabel().contains(tabName)) {
                                showAgentSoundList.add(cacheAgentSound);
                            }
                        }
                    }
                }
                // 处理过滤后的列表，使当前选中的项要置顶
                moveSelectedToFirst(showAgentSoundList, agentId);
                return showAgentSoundList;
            } else {
                // Both caches empty gives a fresh empty list, and no selection reordering is done.
                return new ArrayList<>();
            }
        }
    }

    private String readMySoundListFromSp(String agentId, String appType) {
        return AppManager.BaseStorage.agentSoundShareKv.getString(KEY_CACHE_AGENT_MY_SOUND_LIST + appType + agentId,
            "");
    }

    /**
     * 获取当前页面元素的标签值
     *
     * @param agentId agentId
     * @param appType appType
     */
    public Set<String> getCacheTabNames(String agentId, String appType) {
        // Tab names come from the library labels only; the user's own list decides only whether a
        // non-empty result is returned when the library is missing.
        String agentSoundStr = readSoundListFromSp(agentId, appType);
        String myAgentSoundStr = readMySoundListFromSp(agentId, appType);
        if (TextUtils.isEmpty(agentSoundStr) && TextUtils.isEmpty(myAgentSoundStr)) {
            VaLog.d(TAG, "getCacheTabNames list sp null");
            return new LinkedHashSet<>();
        }
        CacheAgentSoundDataBean cacheBean =
                GsonUtils.fromJsonSanitized(agentSoundStr, CacheAgentSoundDataBean.class);
        CacheAgentSoundDataBean cacheMineBean =
                GsonUtils.fromJsonSanitized(myAgentSoundStr, CacheAgentSoundDataBean.class);
        // A side whose stored text fails to parse counts as missing; only both missing returns an
        // empty set.
        if (cacheBean == null && cacheMineBean == null) {
            VaLog.d(TAG, "getCacheTabNames cacheBean null");
            return new LinkedHashSet<>();
        }
        List<AgentTtsSoundInfo> agentTtsSoundInfos = new ArrayList<>();
        if (cacheBean != null) {
            agentTtsSoundInfos = cacheBean.getAgentTtsSoundInfos();
        }
        if (agentTtsSoundInfos != null && agentTtsSoundInfos.size() > 0) {
            // Insertion order is kept, so RES_ALL and RES_MY start the set before sortTabNames
            // runs.
            Set<String> tabNames = new LinkedHashSet<>();
            tabNames.add(RES_ALL);
            tabNames.add(RES_MY);
            if ("1".equals(agentId)) {
                tabNames.add(RES_TONE_COLOR);
            }
            for (AgentTtsSoundInfo agentTtsSoundInfo : agentTtsSoundInfos) {
                if (agentTtsSoundInfo == null) {
                    continue;
                }
                // Null labels are skipped, and labels containing RES_TONE_COLOR are left out
                // because that tab is either added as fixed or not shown at all.
                if (agentTtsSoundInfo.getLabel() != null
                        && !agentTtsSoundInfo.getLabel().contains(RES_TONE_COLOR)) {
                    tabNames.add(agentTtsSoundInfo.getLabel());
                }
            }
            return sortTabNames(tabNames);
        } else {
            // Library list missing or empty but the user's list present: only the two fixed tabs
            // are offered.
            Set<String> tabNames = new LinkedHashSet<>();
            tabNames.add(RES_ALL);
            tabNames.add(RES_MY);
            return tabNames;
        }
    }

    /**
     * 从spCache获取音色数据
     *
     * @param agentId agentId
     * @param appType appType
     * @return agentSoundDatesList
     */
    public List<AgentTtsSoundInfo> getCachedAgentSoundData(String agentId, String appType) {
        // Unlike getCachedSoundData and getCachedMySoundData, this does not reject a bean with an
        // empty agentId, and either list alone is enough for a non-empty result.
        String cacheAgentSoundStr = readMySoundListFromSp(agentId, appType);
        String agentSoundStr = readSoundListFromSp(agentId, appType);
        if (TextUtils.isEmpty(agentSoundStr) && TextUtils.isEmpty(cacheAgentSoundStr)) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp list sp null");
            return new ArrayList<>();
        }
        CacheAgentSoundDataBean cacheMineBean =
                GsonUtils.fromJsonSanitized(cacheAgentSoundStr, CacheAgentSoundDataBean.class);
        CacheAgentSoundDataBean cacheBean =
                GsonUtils.fromJsonSanitized(agentSoundStr, CacheAgentSoundDataBean.class);
        if (cacheMineBean == null && cacheBean == null) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp cacheBean null");
            return new ArrayList<>();
        }
        List<AgentTtsSoundInfo> myAgentTtsSoundInfos = new ArrayList<>();
        if (cacheMineBean != null) {
            myAgentTtsSoundInfos = cacheMineBean.getAgentTtsSoundInfos();
        }
        List<AgentTtsSoundInfo> agentTtsSoundInfos = new ArrayList<>();
        if (cacheBean != null) {
            agentTtsSoundInfos = cacheBean.getAgentTtsSoundInfos();
        }
        if ((myAgentTtsSoundInfos == null || myAgentTtsSoundInfos.size() <= 0)
                && (agentTtsSoundInfos == null || agentTtsSoundInfos.size() <= 0)) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp agentTtsSoundInfos null");
            return new ArrayList<>();
        }
        // Library entries come first, then the user's own, the same order as the combined tab.
        List<AgentTtsSoundInfo> allAgentTtsSoundInfos = new ArrayList<>();
        if (agentTtsSoundInfos != null) {
            allAgentTtsSoundInfos.addAll(agentTtsSoundInfos);
        }
        if (myAgentTtsSoundInfos != null) {
            allAgentTtsSoundInfos.addAll(myAgentTtsSoundInfos);
        }
        return allAgentTtsSoundInfos;
    }

    /**
     * 从spCache获取我的音色数据
     *
     * @param agentId agentId
     * @param appType appType
     * @return agentSoundDatesList
     */
    public List<AgentTtsSoundInfo> getCachedMySoundData(String agentId, String appType) {
        // Returns an empty list when the text is missing, fails to parse, has an empty stored
        // agentId or holds no entries; otherwise the parsed list itself.
        String agentSoundStr = readMySoundListFromSp(agentId, appType);
        if (TextUtils.isEmpty(agentSoundStr)) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp list sp null");
            return new ArrayList<>();
        }
        CacheAgentSoundDataBean cacheBean =
                GsonUtils.fromJsonSanitized(agentSoundStr, CacheAgentSoundDataBean.class);
        if (cacheBean == null) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp cacheBean null");
            return new ArrayList<>();
        }
        if (TextUtils.isEmpty(cacheBean.getAgentId())) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp agentId or appType null");
            return new ArrayList<>();
        }
        List<AgentTtsSoundInfo> agentTtsSoundInfos = cacheBean.getAgentTtsSoundInfos();
        if (agentTtsSoundInfos == null || agentTtsSoundInfos.size() <= 0) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp agentTtsSoundInfos null");
            return new ArrayList<>();
        }
        VaLog.d(TAG, "getCachedAgentSoundDataFromSp ok");
        return agentTtsSoundInfos;
    }

    /**
     * 从spCache获取音色数据
     *
     * @param agentId agentId
     * @param appType appType
     * @return agentSoundDatesList
     */
    public List<AgentTtsSoundInfo> getCachedSoundData(String agentId, String appType) {
        // Same checks as getCachedMySoundData, but on the library key. Callers may change the
        // returned list and must write it back to keep the change.
        String agentSoundStr = readSoundListFromSp(agentId, appType);
        if (TextUtils.isEmpty(agentSoundStr)) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp list sp null");
            return new ArrayList<>();
        }
        CacheAgentSoundDataBean cacheBean =
                GsonUtils.fromJsonSanitized(agentSoundStr, CacheAgentSoundDataBean.class);
        if (cacheBean == null) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp cacheBean null");
            return new ArrayList<>();
        }
        if (TextUtils.isEmpty(cacheBean.getAgentId())) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp agentId or appType null");
            return new ArrayList<>();
        }
        List<AgentTtsSoundInfo> agentTtsSoundInfos = cacheBean.getAgentTtsSoundInfos();
        if (agentTtsSoundInfos == null || agentTtsSoundInfos.size() <= 0) {
            VaLog.d(TAG, "getCachedAgentSoundDataFromSp agentTtsSoundInfos null");
            return new ArrayList<>();
        }
        VaLog.d(TAG, "getCachedAgentSoundDataFromSp ok");
        return agentTtsSoundInfos;
    }

    /**
     * 根据代理获取选中的音色item
     *
     * @param agentId agentId
     * @return item
     */
    public AgentTtsSoundInfo getCurrentSelectItem(String agentId) {
        // An empty agentId falls back to createDefaultItem for agent "1", which, unlike the
        // default below, sets no select flag, style or language.
        if (TextUtils.isEmpty(agentId)) {
            VaLog.error(TAG, "getCurrentSelectItemByAgentId agentId is null");
            return createDefaultItem("1");
        }
        String agentStr = AppManager.BaseStorage.agentSoundShareKv
                .getString(KEY_CURRENTSELECT_TONE_ITEM + agentId, "");
        if (TextUtils.isEmpty(agentStr)) {
            VaLog.d(TAG, "getCurrentSelectItemByAgentId agentStr is null,setDefault");
            // No stored selection gives a default built from the agent's current tone color,
            // marked selected, with pitch and speed of 5.
            int customVoice = ToneUtils.getCurrentToneColor(agentId);
            AgentTtsSoundInfo bean = new AgentTtsSoundInfo();
            bean.setPerson(customVoice);
            List<String> styleList = new ArrayList<>();
            styleList.add("interaction-oral");
            bean.setStyleList(styleList);
            bean.setLanguage("zh");
            bean.setSelect(true);
            bean.setPitch(5);
            bean.setSpeed(5);
            bean.setDisplayName(getVoiceDisplayName(customVoice, AppConfig.getAppContext(), agentId));
            return bean;
        }
        // This can return null when the stored JSON fails to parse. findCurrentSelectItem() maps
        // that to empty, and moveSelectedToFirst() leaves the list as it is.
        AgentTtsSoundInfo bean = GsonUtils.fromJsonSanitized(agentStr, AgentTtsSoundInfo.class);
        if (bean != null) {
            // A stored item without a display name gets one resolved by person id, so callers can
            // show a name even for older stored JSON.
            if (TextUtils.isEmpty(bean.getDisplayName())) {
                bean.setDisplayName(getVoiceDisplayName(bean.getPerson(), AppConfig.getAppContext(), agentId));
            }
        }
        return bean;

    }

    /**
     * 创建默认的音色
     *
     * @param agentId agentId
     * @return 选中音色
     */
    public AgentTtsSoundInfo createDefaultItem(String agentId) {
        AgentTtsSoundInfo bean = new AgentTtsSoundInfo();
        // Uses the fallback tone color, not the current one that getCurrentSelectItem uses, and
        // leaves the select flag unset.
        int customVoice = ToneUtils.getFallbackToneColor(agentId);
        bean.setPerson(customVoice);
        bean.setPitch(5);
        bean.setSpeed(5);
        bean.setDisplayName(getVoiceDisplayName(customVoice, AppConfig.getAppContext(), agentId));
        return bean;
    }

    /**
     * 根据modelId在agentSoundDateList中获取index
     *
     * @param agentSoundDates agentSoundDates
     * @param modelId         modelId
     * @return index
     */
    public int indexOfModelId(List<AgentTtsSoundInfo> agentSoundDates, String modelId) {
        // Returns -1 for a null or empty list or an empty modelId.
        if (agentSoundDates == null || agentSoundDates.isEmpty() || TextUtils.isEmpty(modelId)) {
            return -1;
        }
        for (int i = 0; i < agentSoundDates.size(); i++) {
            // Entries without a modelId are skipped and the first match wins: modelIds [null, "7",
            // "7"] searched for "7" give 1.
            if (!TextUtils.isEmpty(agentSoundDates.get(i).getModelId())
                    && modelId.equals(agentSoundDates.get(i).getModelId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据人名获取显示名
     *
     * @param person person
     * @param context context
     * @return 显示名字
     */
    public String getVoiceDisplayName(int person, Context context, String agentId) {
        // Persons 0 to 4 map to string resources: 3 male, 1 maid, 4 child, 0 and 2 female. Other
        // persons: 14 returns a fixed name, then cached voices, then custom models, else "".
        if (person < 0 || person > 4) {
            if (person == 14) {
                return "艺柠（新）";
            }
            AgentSoundModel model = new AgentSoundModel();
            // 默认从小艺代理获取音色数据
            List<AgentTtsSoundInfo> useAgentSoundList = model.getCachedAgentSoundData(agentId, "xiaoyi");
            if (useAgentSoundList != null && !useAgentSoundList.isEmpty()) {
                for (AgentTtsSoundInfo agentTtsSoundInfo : useAgentSoundList) {
                    if (person == agentTtsSoundInfo.getPerson()
                        && !TextUtils.isEmpty(agentTtsSoundInfo.getDisplayName())) {
                        return agentTtsSoundInfo.getDisplayName();
                    }
                }
            }
            String cacheCustomToneStr = AppManager.BaseStorage
                .appSharePrefsKv.getString(KEY_CACHE_CUSTOM_TONE_LIST, "");
            if (!TextUtils.isEmpty(cacheCustomToneStr)) {
                CacheCustomVoiceBean customToneBean =
                    GsonUtils.fromJsonSanitized(cacheCustomToneStr, CacheCustomVoiceBean.class);
                if (customToneBean != null) {
                    List<ModelInfo> newModelInfos = customToneBean.getNewToneBeans();
                    if (newModelInfos != null && !newModelInfos.isEmpty()) {
                        for (ModelInfo customToneModelInfo : newModelInfos) {
                            if (TextUtils.isEmpty(customToneModelInfo.getModelId())) {
                                continue;
                            }
                            // Custom models are matched by their parsed modelId, the same
                            // derivation convertModelInfos uses for person, and must have a
                            // non-empty name.
                            if (NumberUtil.parseInt(customToneModelInfo.getModelId()) == person
                                && !TextUtils.isEmpty(customToneModelInfo.getModelName())) {
                                return customToneModelInfo.getModelName();
                            }
                        }
                    }
                }
            }
            // An unresolved person gives an empty name rather than null. The context argument is
            // only used in the 0 to 4 range.
            return "";
        }
        switch (person) {
            case 3:
                return context.getString(R.string.male_voice);
            case 1:
                return context.getString(R.string.maid_voice);
            case 4:
                return context.getString(R.string.child_voice);
            default:
                return context.getString(R.string.female_voice);
        }
    }

    /**
     * getSelectInfoByList
     *
     * @param cutAgentSoundDates cutAgentSoundDates
     * @return 选中项
     */
    public AgentTtsSoundInfo getSelectedInfo(List<AgentTtsSoundInfo> cutAgentSoundDates) {
        // Never returns null: an empty input or a list with no selected entry gives a new blank
        // item; otherwise the first selected entry.
        if (cutAgentSoundDates == null || cutAgentSoundDates.size() <= 0) {
            VaLog.i(TAG, "getSelectInfoByList dates is null");
            return new AgentTtsSoundInfo();
        }
        for (AgentTtsSoundInfo bean : cutAgentSoundDates) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return new AgentTtsSoundInfo();
    }

    /**
     * 通过agentId获取选中的音色配置
     *
     * @param agentId agentId
     * @return AgentTtsSoundInfo
     */
    public Optional<AgentTtsSoundInfo> findCurrentSelectItem(String agentId) {
        AgentTtsSoundInfo item = getCurrentSelectItem(agentId);
        if (item != null) {
            return Optional.of(item);
        } else {
            return Optional.empty();
        }
    }

    /**
     * SimpleDateFormat uses the device's default time zone and locale here, so the same timestamp
     * can show a different day on another device.
     */
    private String formatDate(long createTime) {
        Date date = new Date(createTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

        return sdf.format(date);
    }

    /**
     * 获取选中项，若有置顶要求，做置顶修改
     *
     * @param dates    dates
     * @param agentId  agentId
     */
    public void moveSelectedToFirst(List<AgentTtsSoundInfo> dates, String agentId) {
        // Does nothing when agentId or the list is empty, or when no current selection can be
        // read.
        if (TextUtils.isEmpty(agentId)) {
            VaLog.error(TAG, "handlerDatesMoveSelectDateToFirst agentId is null");
            return;
        }
        if (dates == null || dates.isEmpty()) {
            VaLog.error(TAG, "handlerDatesMoveSelectDateToFirst agentDateList is null");
            return;
        }
        AgentTtsSoundInfo currentSelect = getCurrentSelectItem(agentId);
        if (currentSelect == null) {
            VaLog.error(TAG, "handlerDatesMoveSelectDateToFirst currentSelect is null");
            return;
        }
        int currentPerson = currentSelect.getPerson();
        AgentTtsSoundInfo currentItem = null;
        // Every entry whose person differs is deselected. If several entries share the selected
        // person, the last one becomes currentItem and only it is moved and flagged.
        for (AgentTtsSoundInfo dateItem : dates) {
            if (dateItem.getPerson() == currentPerson) {
                currentItem = dateItem;
            } else {
                dateItem.setSelect(false);
            }
        }
        // With persons [2, 5, 7] and selection 5 the list becomes [5, 2, 7] with only 5 selected.
        // With no match, all entries end up deselected in their original order.
        if (currentItem != null) {
            dates.remove(currentItem);
            dates.add(0, currentItem);
            currentItem.setSelect(true);
        }
        return;
    }

    /**
     * 对标签进行排序
     *
     * @param tabNames
     * @return Set<String>
     */
    public Set<String> sortTabNames(Set<String> tabNames) {
        // Names found in defaultOrder come first, in that order, followed by the rest in their
        // original insertion order. Input [X, defaultOrder[3], Y, defaultOrder[0]] gives
        // [defaultOrder[0], defaultOrder[3], X, Y].
        List<String> defaultOrder = Arrays.asList("全部", "我的", "小艺音色", "男声", "女声", "童声");
        Set<String> sortedTabNames = new LinkedHashSet<>();
        for (String tabName : defaultOrder) {
            if (tabNames.contains(tabName)) {
                sortedTabNames.add(tabName);
            }
        }
        for (String tabName : tabNames) {
            if (!sortedTabNames.contains(tabName)) {
                sortedTabNames.add(tabName);
            }
        }
        return sortedTabNames;
    }

    /**
     * Compares name, label, description, status, person, appType and taskState. Speed, pitch,
     * select flag and display name are not compared, so changing only those still counts as the
     * same.
     */
    private boolean isSameSoundInfo(AgentTtsSoundInfo info1, AgentTtsSoundInfo info2) {
        if (info1 == null || info2 == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so entries missing the same text field still
        // match.
        if (!TextUtils.equals(info2.getName(), info1.getName())) {
            return false;
        }
        if (!TextUtils.equals(info2.getLabel(), info1.getLabel())) {
            return false;
        }
        if (!TextUtils.equals(info2.getDescription(), info1.getDescription())) {
            return false;
        }
        if (!TextUtils.equals(info2.getStatus(), info1.getStatus())) {
            return false;
        }
        if (info2.getPerson() != info1.getPerson()) {
            return false;
        }
        if (info2.getAppType() != info1.getAppType()) {
            return false;
        }
        if (info2.getPerson() == info1.getPerson() && info2.getTaskState() != info1.getTaskState()) {
            return false;
        }
        return true;
    }

    /**
     * isSameSoundList
     *
     * @param info1   info1
     * @param info2   info2
     */
    public boolean isSameSoundList(List<AgentTtsSoundInfo> info1, List<AgentTtsSoundInfo> info2) {
        // Asymmetric: an empty or null info2 is never the same, while an empty or null info1
        // against a non-empty info2 counts as the same.
        if (info2 == null || info2.isEmpty()) {
            return false;
        }
        if (info1 == null || info1.isEmpty()) {
            return true;
        }
        int lentgh = info1.size();
        if (lentgh != info2.size()) {
            return false;
        }
        // Compares position by position, so the same entries in a different order are not the same
        // list.
        for (int i = 0; i < lentgh; i++) {
            AgentTtsSoundInfo info = info2.get(i);
            if (!isSameSoundInfo(info1.get(i), info)) {
                return false;
            }
        }
        return true;
    }

    /**
     * containsPerson
     *
     * @param customVoiceList customVoiceList
     * @param person          person
     */
    public boolean containsPerson(List<AgentTtsSoundInfo> customVoiceList, int person) {
        // True as soon as any entry has that person id, otherwise false.
        for (AgentTtsSoundInfo bean : customVoiceList) {
            if (bean.getPerson() == person) {
                return true;
            }
        }
        return false;
    }

    /**
     * setCurrentSelectItem
     *
     * @param agentId  agentId
     * @param selectAgentSoundItem selectAgentSoundItem
     */
    //　更新智能代理选中音色
    public void setCurrentSelectItem(String agentId, AgentTtsSoundInfo selectAgentSoundItem) {
        // Only null is rejected; an empty agentId is stored under the bare prefix.
        // getCurrentSelectItem reads this JSON back by the same key.
        if (agentId == null) {
            VaLog.error(TAG, "setCurrentSelectItemByAgentId selectAgentSoundItem is null");
            return;
        }
        AppManager.BaseStorage.agentSoundShareKv
                .set(KEY_CURRENTSELECT_TONE_ITEM + agentId, GsonUtils.toJson(selectAgentSoundItem));
    }
}
