/*
 * Keeps the process-wide state for custom response sounds: the beans already synthesized per tone,
 * the account uid, and the listener for synthesis results. Callers start work through synthesize,
 * startBySilence, refreshTones or processRemainingTones, which hand bean lists to one shared
 * ResponseSoundProcessor. That processor reports back through notifySynthesisResult and records
 * finished beans via addSoundToDefaultTone. resetState saves the tone map to preferences as JSON
 * and restoreProcessedSounds reads it back.
 */
package com.huawei.vassistant.phonebase.sound;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.listener.DefaultSoundSynthesisListener;
import com.huawei.vassistant.phonebase.sound.listener.OnSoundSynthesisListener;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ResponseProcessorManager {
    private static final String TAG = "ResponseProcessorManager";

    public OnSoundSynthesisListener synthesisListener;

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, which the JVM does
     * once and thread-safely, so getInstance always returns the same object.
     */
    public static class InstanceHolder {
        public static final ResponseProcessorManager INSTANCE = new ResponseProcessorManager();

        public static ResponseProcessorManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * An empty string means no uid is known; fetchHwUid requests a new uid only while this is
     * empty, and resets it to empty when the account is logged out.
     */
    public String uid = "";

    public ResponseSoundProcessor soundProcessor = new ResponseSoundProcessor();

    /**
     * Maps a tone id to the set of beans already synthesized for that tone; processRemainingTones
     * skips beans found here, and the map outlives a restart only through resetState and
     * restoreProcessedSounds.
     */
    public Map<Integer, Set<ResponseSoundBean>> toneSoundMap = new HashMap<>();

    public ResponseProcessorManager() {}

    public static ResponseProcessorManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void finishProcess() {
        soundProcessor.stopProcess();
    }

    public String getUid() {
        return uid;
    }

    public Map<Integer, Set<ResponseSoundBean>> getToneSoundMap() {
        return toneSoundMap;
    }

    /**
     * 恢复tone bean 数据
     */
    public void restoreProcessedSounds() {
        fetchHwUidAsync();
        // The in-memory map wins: stored JSON is read only when nothing is loaded yet, so beans
        // added since the last save are not overwritten. The uid fetch above still runs in either
        // case.
        if (!CollectionUtil.isMapEmpty(toneSoundMap)) {
            return;
        }
        String json =
                AppManager.BaseStorage.appSharePrefsKv.getString("key_sound_processed", "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<Map<Integer, Set<ResponseSoundBean>>>() {
            }.getType();
            toneSoundMap = GsonUtils.fromJsonSanitizedWithType(json, type);
            if (CollectionUtil.isMapEmpty(toneSoundMap)) {
                toneSoundMap = new HashMap<>();
            }
        }
    }

    /**
     * Runs on the task executor via fetchHwUidAsync; it does nothing without privacy consent or
     * feature support, clears uid when logged out, and skips the request when a uid is already
     * held. The uid is written later from the HmsListener callback, so it may still be empty right
     * after this returns.
     */
    public final void fetchHwUid() {
        if (!PrivacyHelper.isPrivacyAgreed()
                || (!PropertyUtil.isSupportRomFeature() && !PropertyUtil.isUnsupportedDevice())) {
            VaLog.i(TAG, "privacy or aec not support!");
            return;
        }
        if (!InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            VaLog.i(TAG, "hms is not login");
            uid = "";
            return;
        }
        if (!TextUtils.isEmpty(uid)) {
            return;
        }
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(),
                new HmsListener() {
                    @Override
                    public void onFail() {
                        VaLog.d(TAG, "get hwuid fail");
                    }

                    @Override
                    public void onSuccess(Optional<AuthHuaweiIdConversion> accessInfo) {
                        VaLog.d(TAG, "get hwuid success");
                        uid = accessInfo.map(AuthHuaweiIdConversion::getUid).orElse("");
                    }
                });
    }

    /**
     * 语音合成结果回调
     */
    public void notifySynthesisResult(boolean success, int index, String fileName) {
        // Falls back lazily to a DefaultSoundSynthesisListener so results are never delivered to
        // null; after clearSynthesisListener, the next result creates a new default.
        if (synthesisListener == null) {
            synthesisListener = new DefaultSoundSynthesisListener();
        }
        synthesisListener.onSynthesisResult(success, index, fileName);
    }

    public void fetchHwUidAsync() {
        AppExecutors.taskExecutor.execute(() -> fetchHwUid(), ResponseProcessorManager.class.getSimpleName());
    }

    /**
     * 重置
     */
    public void resetState() {
        // Clears the uid and stops any running synthesis, then saves the tone map as JSON under
        // the key that restoreProcessedSounds reads.
        uid = "";
        finishProcess();
        AppManager.BaseStorage.appSharePrefsKv.set("key_sound_processed",
                GsonUtils.toJson(ResponseProcessorManager.getInstance().getToneSoundMap()));
    }

    /**
     * 删除指定tone下的soundbean 查询
     */
    public void removeToneSound(ResponseSoundBean bean, int toneId) {
        if (CollectionUtil.isMapEmpty(toneSoundMap) || (bean == null)) {
            VaLog.debug(TAG, "toneSoundMap is empty!");
            return;
        }
        // The default set is never stored, so a tone with no entry is a no-op; removal acts on the
        // set held in the map, and a set emptied this way stays in the map.
        Set<ResponseSoundBean> responseSoundBeans = toneSoundMap.getOrDefault(toneId, new HashSet<>());
        if (!CollectionUtil.isEmpty(responseSoundBeans)) {
            responseSoundBeans.remove(bean);
        }
    }

    /**
     * 删除指定tone下的语音 查询
     */
    public void deleteToneSound(int toneId) {
        if (CollectionUtil.isMapEmpty(toneSoundMap)) {
            VaLog.i(TAG, "toneSoundMap is empty!");
            return;
        }
        // Only tones present in the map lose their directory, which is RESPONDSOUND_PATH_PREFIX
        // followed by the id; for example, tone 7 uses the prefix plus "7".
        if (toneSoundMap.containsKey(toneId)) {
            File file = new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + toneId);
            FileUtil.clearDirectory(file, null);
            FileUtil.deleteFile(file);
            toneSoundMap.remove(toneId);
        }
    }

    /**
     * 清理非基本的tone 方法描述
     */
    public void cleanupUnusedTones() {
        // Skips cleanup while the account is logged in or when there are at most four tone colors;
        // for example, five tones while logged out proceeds.
        if (InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())
                || ToneUtils.toneColors.size() <= 4) {
            return;
        }
        ToneUtils.resetToneColors();
        if (CollectionUtil.isMapEmpty(toneSoundMap)) {
            VaLog.i(TAG, "toneSoundMap is empty!");
            return;
        }
        Set<Integer> toneIds = toneSoundMap.keySet();
        // Removing through the key-set iterator also removes the map entry, and avoids the
        // ConcurrentModificationException that a for-each loop calling toneSoundMap.remove would
        // throw.
        Iterator<Integer> iterator = toneIds.iterator();
        while (iterator.hasNext()) {
            int toneId = iterator.next();
            if (!ToneUtils.isBaseToneColor(toneId)) {
                File file = new File(VassistantConfig.RESPONDSOUND_PATH_PREFIX + toneId);
                FileUtil.clearDirectory(file, null);
                FileUtil.deleteFile(file);
                iterator.remove();
            }
        }
    }

    public void synthesize(int sourceToneId, List<ResponseSoundBean> beans, String text) {
        soundProcessor.startWithToneId(sourceToneId, beans, text);
    }

    public void refreshTones() {
        // Adds each custom response tone to the tone list first, then synthesizes whatever the
        // current tone is still missing.
        for (Integer toneId : ResponseSoundUtil.getCustomResponseTones()) {
            ToneUtils.addToneColor(toneId);
        }
        processRemainingTones(true);
    }

    /**
     * 语音无声音处理
     *
     * @param bean
     */
    public void startBySilence(ResponseSoundBean bean) {
        if ((bean == null) || bean.isEmpty()) {
            VaLog.debug(TAG, "bean is empty!");
            return;
        }
        VaLog.d(TAG, "startBySilence bean");
        List<ResponseSoundBean> soundBeans = new ArrayList<>();
        soundBeans.add(bean);
        soundProcessor.startCustomBeans(-1, soundBeans);
    }

    public void processRemainingTones(boolean isRefresh) {
        if ((!PropertyUtil.isSupportRomFeature() && !PropertyUtil.isUnsupportedDevice())
                || !PrivacyHelper.isPrivacyAgreed()) {
            VaLog.debug(TAG, "not support custom response sound!");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.debug(TAG, "net work is not available!");
            return;
        }
        int toneId = ToneUtils.getCurrentToneColor("1");
        if (ToneUtils.isBaseToneColor(toneId)) {
            VaLog.debug(TAG, "default tone is not processed!");
            return;
        }
        ToneUtils.addToneColor(toneId);
        FileUtil.isDirectoryAvailable(VassistantConfig.RESPONDSOUND_PATH_PREFIX + toneId);
        List<ResponseSoundBean> soundFiles = ResponseSoundUtil.getResponseSounds();
        // No map at all, or no set for this tone, means every response sound is synthesized;
        // otherwise only the beans missing from the tone's set are.
        if (CollectionUtil.isMapEmpty(toneSoundMap)) {
            VaLog.i(TAG, "all list processing!");
            soundProcessor.startCustomBeans(-1, soundFiles);
            return;
        }
        Set<ResponseSoundBean> set = toneSoundMap.get(toneId);
        if (CollectionUtil.isEmpty(set)) {
            VaLog.i(TAG, "processed set processing!");
            soundProcessor.startCustomBeans(-1, soundFiles);
            return;
        }
        List<ResponseSoundBean> remainList = new ArrayList<>();
        // Example: response sounds a, b, c with set {a, c} give remainList [b]. Membership relies
        // on ResponseSoundBean's equals and hashCode.
        for (ResponseSoundBean sound : soundFiles) {
            if (!set.contains(sound)) {
                remainList.add(sound);
            }
        }
        if (CollectionUtil.isEmpty(remainList)) {
            VaLog.i(TAG, "remain list is empty!");
            // 刷新回答语音状态
            if (isRefresh) {
                SoundProxy.getInstance().refreshResponseSounds();
            }
            return;
        }
        VaLog.debug(TAG, "remainList:{}", remainList);
        soundProcessor.startCustomBeans(-1, remainList);
    }

    public void registerListener(OnSoundSynthesisListener listener) {
        synthesisListener = listener;
    }

    public void clearSynthesisListener() {
        synthesisListener = null;
        VaLog.d(TAG, "unregisterListener:{}", new Object[]{null});
    }

    public void addSoundToDefaultTone(ResponseSoundBean bean) {
        // Records against the current tone color, the same tone ResponseSoundProcessor uses for
        // files in custom mode.
        int seletedToneColor = ToneUtils.getCurrentToneColor("1");
        addSoundToTone(bean, seletedToneColor);
    }

    public void addSoundToTone(ResponseSoundBean bean, int toneColor) {
        if (bean == null) {
            VaLog.debug(TAG, "bean is null!");
            return;
        }
        // The put after getOrDefault stores the new set for a tone seen for the first time; adding
        // an equal bean twice keeps one entry.
        Set<ResponseSoundBean> responseSoundBeans = toneSoundMap.getOrDefault(toneColor, new HashSet<>());
        responseSoundBeans.add(bean);
        toneSoundMap.put(toneColor, responseSoundBeans);
    }

    /**
     * 取消监听
     *
     * @param listener 监听callback
     */
    public void unregisterListener(OnSoundSynthesisListener listener) {
        // Compares by reference, so only the currently registered listener can clear itself; a
        // stale listener leaves a newer one in place.
        if (synthesisListener == listener) {
            clearSynthesisListener();
        }
    }
}
