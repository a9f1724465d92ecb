/*
 * Keeps the voice model list shown for tone selection, plus the entry point the screen was opened
 * from, and mirrors the list into app shared-preference key-value storage as JSON stamped with the
 * current uid. Construction first blanks that stored list when its save time is over a week old,
 * so getCachedToneBeans can offer a recent list before a fresh query. queryModels only posts a
 * query event when logged in. updateToneBeans and saveToneBeans replace the field, rewrite the
 * cache and push model ids to CustomToneManagerUtil, and only saveToneBeans refreshes the cache
 * time.
 */
package com.huawei.vassistant.sondclone.ui.model;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.CacheCustomVoiceBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.CustomToneManagerUtil;
import com.huawei.vassistant.sondclone.logic.sdk.SoundCloneSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tone select model
 */
public class ToneSelectModel {
    private static final String TAG = "ToneSelectModel";

    // 音色模型列表
    public List<ModelInfo> toneBeans = new ArrayList<>();

    // 音色名称
    public String toneName;

    // 个性化音色设置入口信息
    public String startFrom;

    /**
     * Create tone select model
     *
     * @param startFrom start from
     */
    public ToneSelectModel(String startFrom) {
        VaLog.debug(TAG, "ToneSelectModel from {}", startFrom);
        this.startFrom = startFrom;
        // Runs before any read of the cache, so a list older than the expiry window is not
        // returned by getCachedToneBeans right after construction.
        clearExpiredCache();
    }

    /**
     * update tone beans
     *
     * @param modelInfos model info list
     */
    public void updateToneBeans(List<ModelInfo> modelInfos) {
        this.toneBeans = modelInfos;
        // Unlike saveToneBeans, this leaves the cache time untouched, so the expiry check still
        // measures from the last saveToneBeans call.
        cacheToneBeans(modelInfos);
    }

    /**
     * save tone beans
     *
     * @param modelInfos model info list
     */
    public void saveToneBeans(List<ModelInfo> modelInfos) {
        this.toneBeans = modelInfos;
        cacheToneBeans(modelInfos);
        // Written even when cacheToneBeans returned early for a null list or an empty uid, so the
        // timestamp can be newer than the stored list.
        AppManager.BaseStorage.appSharePrefsKv.set("key_cache_custom_tone_time", System.currentTimeMillis());
    }

    /**
     * Cache tone beans
     *
     * @param modelInfos model info list
     */
    public final void cacheToneBeans(List<ModelInfo> modelInfos) {
        // A null list writes nothing and skips the id sync, while an empty list is still stored
        // and synced as empty.
        if (modelInfos == null) {
            VaLog.i(TAG, "cacheToSp list null");
            return;
        }
        // The uid is stored with the list so getCachedToneBeans can reject a list saved under
        // another account; with no uid nothing is cached and no ids are synced.
        String uid = SoundCloneSdkManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            VaLog.i(TAG, "cacheToSp uid null");
            return;
        }
        VaLog.debug(TAG, "cacheToSp newToneBeans size {}", modelInfos.size());
        CacheCustomVoiceBean cacheCustomVoiceBean = new CacheCustomVoiceBean();
        cacheCustomVoiceBean.setUid(uid);
        cacheCustomVoiceBean.setNewToneBeans(modelInfos);

        String strCustomVoice = GsonUtils.toJson(cacheCustomVoiceBean);
        AppManager.BaseStorage.appSharePrefsKv.set("key_cache_custom_tone_list", strCustomVoice);
        // Ids are synced only after the JSON has been written, and only when both guards above
        // passed.
        syncToneModelIds(modelInfos);
    }

    /**
     * 查询模型信息
     */
    public void queryModels() {
        VaLog.debug(TAG, "doModelQuery");
        // Without a login no event is posted, so the list keeps whatever was set or cached before.
        if (!isLoggedIn()) {
            VaLog.d(TAG, "doModelQuery but no login");
            return;
        }
        // 查询模型信息
        VaMessageBus.postEvent(PhoneUnitName.SOUND_CLONE, SoundCloneEvent.MODEL_QUERY);
    }

    /**
     * get tone beans
     *
     * @return list tone info
     */
    public List<ModelInfo> getToneBeans() {
        return toneBeans;
    }

    /**
     * get cached tone beans
     *
     * @return list tone info
     */
    public List<ModelInfo> getCachedToneBeans() {
        String strCustomVoice = AppManager.BaseStorage.appSharePrefsKv.getString("key_cache_custom_tone_list", "");
        // The expiry check stores an empty string rather than removing the key, so this branch
        // covers both a cleared cache and one never written.
        if (TextUtils.isEmpty(strCustomVoice)) {
            VaLog.d(TAG, "getCachedToneBeansFromSp list sp null");
            return new ArrayList<>();
        }
        CacheCustomVoiceBean cacheCustomVoiceBean =
            GsonUtils.fromJsonSanitized(strCustomVoice, CacheCustomVoiceBean.class);
        if (cacheCustomVoiceBean == null) {
            VaLog.d(TAG, "getCachedToneBeansFromSp cacheCustomVoiceBean null");
            return new ArrayList<>();
        }
        String uid = SoundCloneSdkManager.getInstance().getUid();
        String cachedUid = cacheCustomVoiceBean.getUid();
        // A mismatch only rejects the cache when a current uid exists: with the current uid empty,
        // a list saved for uid X is still returned; with current uid Y, the same list yields an
        // empty list.
        if (!TextUtils.isEmpty(uid) && !TextUtils.equals(cachedUid, uid)) {
            VaLog.d(TAG, "getCachedToneBeansFromSp uid not same");
            return new ArrayList<>();
        }

        List<ModelInfo> newToneBeans = cacheCustomVoiceBean.getNewToneBeans();
        if (newToneBeans == null) {
            VaLog.d(TAG, "getCachedToneBeansFromSp modelInfos null");
            return new ArrayList<>();
        }
        // Every failure path returns a new empty list rather than null, so callers can iterate the
        // result without a null check.
        return newToneBeans;
    }

    public String getToneName() {
        return toneName;
    }

    public String getStartFrom() {
        return startFrom;
    }

    /**
     * 判断模型列表是否相同
     *
     * @param listA 列表
     * @param listB 列表
     * @return true 模型列表相同
     */
    public boolean isSameToneBeans(List<ModelInfo> listA, List<ModelInfo> listB) {
        if (listA == null) {
            return false;
        }
        if (listB == null) {
            return false;
        }
        int lenA = listA.size();
        int lenB = listB.size();
        if (lenA != lenB) {
            return false;
        }
        // Two empty lists count as different, so a caller using this to skip a refresh still
        // refreshes when both are empty.
        if (lenB == 0) {
            return false;
        }
        // Order matters: [m1, m2] against [m2, m1] gives false even though the same models are
        // present.
        for (int i = 0; i < lenA; i++) {
            if (!isSameModel(listB.get(i), listA.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Is from call assistant
     *
     * @return is from call assistant
     */
    public boolean isFromCallAssistant() {
        VaLog.debug(TAG, "startFrom {}", startFrom);
        return "call_assistant".equals(startFrom);
    }

    /**
     * Is from reader tone
     *
     * @return is from reader tone
     */
    public boolean isFromReaderTone() {
        VaLog.debug(TAG, "startFrom {}", startFrom);
        return "readerTone".equals(startFrom);
    }

    /**
     * Is from setting
     *
     * @return is from setting
     */
    public boolean isFromSetting() {
        VaLog.debug(TAG, "isFromSetting {}", startFrom);
        return "readerSDK".equals(startFrom);
    }

    /**
     * 是否已登录账号
     *
     * @return true 已登录、false 未登录
     */
    public boolean isLoggedIn() {
        return InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext());
    }

    /**
     * 判断两个音色是一致的
     *
     * @param a 模型
     * @param b 模型
     * @return true 一致
     */
    public final boolean isSameModel(ModelInfo a, ModelInfo b) {
        // Compares progress fields (task state, finished count, estimated time left) as well as
        // identity fields, so a progress change makes two otherwise equal entries differ.
        if (a == null || b == null) {
            return false;
        }
        if (!TextUtils.equals(b.getTaskId(), a.getTaskId())) {
            return false;
        }
        if (!TextUtils.equals(b.getModelName(), a.getModelName())) {
            return false;
        }
        // Two entries that both lack avatar info are treated as different, not equal.
        if (b.getAvatarInfo() == null || a.getAvatarInfo() == null) {
            return false;
        }
        if (!TextUtils.equals(b.getAvatarInfo().getAvatarId(), a.getAvatarInfo().getAvatarId())) {
            return false;
        }
        if (b.getTaskState() != a.getTaskState()) {
            return false;
        }
        if (b.getFinishedCount() != a.getFinishedCount()) {
            return false;
        }
        if (b.getEstimateLeftTime() != a.getEstimateLeftTime()) {
            return false;
        }
        return b.getGender() == a.getGender();
    }

    /**
     * 定期清除自定义音色缓存
     */
    public final void clearExpiredCache() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        long lastCacheTime = kv.getLong("key_cache_custom_tone_time", 0L);
        long nowTime = System.currentTimeMillis();
        // 缓存超过一周则清除
        if (Math.abs(nowTime - lastCacheTime) > 604800000L) {
            VaLog.d(TAG, "removeCacheWhenTimeout");
            // Only the list is blanked and the timestamp stays, so later constructions keep
            // clearing it until saveToneBeans writes a new time.
            kv.set("key_cache_custom_tone_list", "");
        }
    }

    /**
     * set tone name
     *
     * @param toneName toneName
     */
    public void setToneName(String toneName) {
        this.toneName = toneName;
    }

    /**
     * set start from
     *
     * @param startFrom start from
     */
    public void setStartFrom(String startFrom) {
        VaLog.debug(TAG, "ToneSelectModel setStartFrom {}", startFrom);
        this.startFrom = startFrom;
    }

    /**
     * 同步模型id
     * @param infos 模型列表
     */
    public final void syncToneModelIds(List<ModelInfo> infos) {
        if (infos == null) {
            return;
        }
        List<String> modelIds = new ArrayList<>();
        List<String> readyModelIds = new ArrayList<>();
        for (ModelInfo info : infos) {
            int state = info.getTaskState();
            String id = info.getModelId();
            modelIds.add(id);
            // Every id, even a null one, goes into modelIds, and only entries in state 2 also go
            // into readyModelIds. For ids a, b, c with states 2, 1, 2 the lists are [a, b, c] and
            // [a, c].
            if (state != 2) {
                continue;
            }
            readyModelIds.add(id);
        }
        CustomToneManagerUtil.saveModelIds(modelIds, readyModelIds);
    }
}
