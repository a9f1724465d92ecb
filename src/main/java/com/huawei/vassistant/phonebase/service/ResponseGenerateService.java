/*
 * Background service that turns up to four custom response words into synthesized sound files and
 * saves them as the assistant's response sounds. onStartCommand reads the words and a
 * wait-for-network flag, handleCustomWords checks the input and connectivity, and startGeneration
 * moves the work to an executor thread. Words are synthesized one at a time: generateSoundByIndex
 * starts index n, and its listener's onSynthesisResult starts n+1, so only one synthesis listener
 * is registered at once. handleComplete ends every path: it saves results only when all words
 * succeed, then clears isGenerating, removes the listener and stops the service.
 */
package com.huawei.vassistant.phonebase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.sound.listener.OnSoundSynthesisListener;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 应答音合成服务.
 */
public class ResponseGenerateService extends Service {
    private static final String TAG = "ResponseGenerateService";

    /**
     * Cap on the number of words synthesized and on the number of beans saved.
     */
    private static final int MAX_RESPONSE_SIZE = 4;

    /**
     * Results are keyed by word, so a repeated word keeps only its last file.
     */
    public Map<String, ResponseSoundBean> responseSounds = new HashMap<>();

    /**
     * Set while a run is in progress. A second start during a run is accepted but starts nothing
     * new.
     */
    public boolean isGenerating = false;

    public OnSoundSynthesisListener synthesisListener;

    /**
     * When true, a missing network delays the run until networkStatusListener sees the device
     * online, instead of failing.
     */
    public boolean isWaitNetwork = false;

    public List<String> customWords = new ArrayList<>();

    @Override
    public void onCreate() {
        VaLog.d(TAG, "onCreate");
        super.onCreate();
        // Without privacy consent the service stops itself at creation.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(TAG, "no privacy");
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        // The words and the wait flag are replaced on every start command.
        customWords = SecureIntentUtil.safeGetStringArrayListExtra(intent, "custom_words");
        isWaitNetwork = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "is_wait_network", false);
        handleCustomWords(customWords);
        return super.onStartCommand(intent, flags, startId);
    }

    public final void handleCustomWords(List<String> customWords) {
        // Checks run in order: empty words fail first, then a missing network waits or fails, then
        // startGeneration. A successful start completes later from the synthesis callbacks.
        if (CollectionUtil.isEmpty(customWords)) {
            handleComplete(false, "customWords empty");
        } else if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            if (isWaitNetwork) {
                registerNetwork();
            } else {
                handleComplete(false, "no network");
            }
        } else if (!startGeneration(customWords)) {
            handleComplete(false, "start failed");
        }
    }

    /**
     * Ignores offline events. On the first online event it unregisters itself and clears
     * isWaitNetwork, so a later offline check fails instead of waiting again. It then retries with
     * the stored words.
     */
    public Consumer<Boolean> networkStatusListener = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean isOnline) {
            VaLog.d(TAG, "NetworkStatus change to:{}", isOnline);
            if (isOnline) {
                VaLog.d(TAG, "unregisterNetwork");
                isWaitNetwork = false;
                VaNetWorkUtil.unregisterListener(this);
                ResponseGenerateService.this.handleCustomWords(customWords);
            }
        }
    };

    public final void registerNetwork() {
        VaLog.d(TAG, "registerNetwork");
        VaNetWorkUtil.registerListener(networkStatusListener);
    }

    public final boolean startGeneration(List<String> customWords) {
        List<ResponseSoundBean> sounds = ResponseSoundUtil.getResponseSounds();
        // Saved response sounds that already exist block a new run. The cloned word cache is
        // cleared, and returning false makes handleCustomWords stop the service.
        if (CollectionUtil.isNotEmpty(sounds)) {
            VaLog.i(TAG, "current response sounds not empty");
            ResponseSoundUtil.cleanCacheCloneResponseWords();
            return false;
        }
        if (isGenerating) {
            VaLog.i(TAG, "isGenerating");
            return true;
        }
        isGenerating = true;
        responseSounds.clear();
        AppExecutors.execute(() -> handleStart(customWords), "ResponseGenerateService_handleStart");
        return true;
    }

    // 子线程执行合成逻辑
    public final void handleStart(List<String> customWords) {
        VaLog.d(TAG, "handleStart");
        AppManager.SDK.resetUiAndEvents();
        // 截取数量
        List<String> cloneWords = customWords;
        // Example: 6 words keep the first 4, and 3 words are used as given. subList is a view of
        // the original list.
        if (customWords.size() >= MAX_RESPONSE_SIZE) {
            cloneWords = customWords.subList(0, MAX_RESPONSE_SIZE);
        }

        VaLog.log(TAG, "tone size:{}", ToneUtils.toneColors.size());
        // 按铃声处理对应目录
        for (int tone : ToneUtils.toneColors) {
            // Creates one output directory per tone color.
            FileUtil.createDirectory(VassistantConfig.RESPONDSOUND_PATH_PREFIX + tone);
        }
        // 生成第一个合成音
        generateSoundByIndex(0, ResponseSoundUtil.getResponseSounds(), cloneWords);
    }

    // 根据序号生成语音
    public final void generateSoundByIndex(int index, List<ResponseSoundBean> sounds, List<String> words) {
        // An index of 4 or more, or one past the word count, ends the run as a failure.
        // onSynthesisResult passes only an index below the word count.
        if (index < 0 || index >= MAX_RESPONSE_SIZE || index >= words.size()) {
            handleComplete(false, "invalid soundIndex:" + index);
            return;
        }
        String word = words.get(index);
        if (synthesisListener != null) {
            // Removes the previous word's listener before registering the next, so each result
            // reaches only the step that started it.
            ResponseProcessorManager.getInstance().unregisterListener(synthesisListener);
        }
        // The lambda captures this word, its index and the lists, so the result handler can store
        // the bean and continue with index + 1.
        synthesisListener = (isSuccess, soundIndex, fileName) -> onSynthesisResult(word, index, words, sounds, isSuccess, soundIndex, fileName);
        ResponseProcessorManager.getInstance().registerListener(synthesisListener);
        VaLog.log(TAG, "queueStart soundIndex {}, word:{}", index, word);
        ResponseProcessorManager.getInstance().synthesize(index, sounds, word);
    }

    // 合成结果
    public final void onSynthesisResult(String word, int curIndex, List<String> words, List<ResponseSoundBean> sounds,
                                   boolean isSuccess, int soundIndex, String fileName) {
        VaLog.log(TAG, "onSynthesisResult isSuccess:{}, index:{}, fileName:{}", isSuccess, soundIndex, fileName);
        // A single failed word fails the whole run, and results already collected are not saved.
        if (!isSuccess) {
            handleComplete(false, "onSynthesisResult failed:" + soundIndex);
            return;
        }
        // 应答词交互数据模型
        ResponseSoundBean sound = new ResponseSoundBean(word, fileName);
        responseSounds.put(word, sound);
        int nextIndex = curIndex + 1;
        // Example: with 3 words, success at index 2 gives nextIndex 3, which is not below 3, so
        // the run completes successfully.
        if (nextIndex < words.size()) {
            generateSoundByIndex(nextIndex, sounds, words);
        } else {
            handleComplete(true, "onSynthesisResult finish");
        }
    }

    // 合成完成（全部成功/失败）
    public final void handleComplete(boolean isSuccess, String tag) {
        VaLog.d(TAG, "handleComplete, isSuccess: {}, tag:{}", isSuccess, tag);
        if (isSuccess) {
            ResponseSoundUtil.cleanCacheCloneResponseWords();
            // 更新最终数据到SP
            int size = 0;
            List<ResponseSoundBean> responseBeans = new ArrayList<>();
            // Follows HashMap order, not synthesis order. Each saved bean is also loaded for
            // playback and mixed into every tone.
            for (ResponseSoundBean sound : responseSounds.values()) {
                if (size >= MAX_RESPONSE_SIZE) {
                    break;
                }
                responseBeans.add(sound);
                SoundProxy.getInstance().loadResponseSound(sound);
                // 应答词全部处理
                processAllTones(sound);
                size++;
            }

            // Drops the in-memory entry for this key before the stored value is replaced.
            MemoryCache.remove("key_response_sound");
            // Stores the bean list in the secondary store and the per-tone sound map in shared
            // preferences, both as JSON.
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set("key_response_sound", GsonUtils.toJson(responseBeans));
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("key_sound_processed",
                    GsonUtils.toJson(ResponseProcessorManager.getInstance().getToneSoundMap()));
            VassistantConfig.setResponseSwitch(true);
            SoundProxy.getInstance().refreshResponseSounds();
            VaLog.d(TAG, "update all done:{}", responseSounds.size());
        }
        // Runs on success and failure alike, so the service always stops once a run ends.
        isGenerating = false;
        // 释放资源
        ResponseProcessorManager.getInstance().unregisterListener(synthesisListener);
        synthesisListener = null;
        stopSelf();
        VaLog.d(TAG, "handleComplete end, stopSelf");
    }

    // 对该应答词，进行各个铃声的融合
    public final void processAllTones(ResponseSoundBean sound) {
        // Gives each tone color its own version of this word's sound.
        for (int tone : ToneUtils.toneColors) {
            ResponseProcessorManager.getInstance().addSoundToTone(sound, tone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners, which covers a service stopped while waiting for the network or
        // in the middle of synthesis.
        VaNetWorkUtil.unregisterListener(networkStatusListener);
        if (synthesisListener != null) {
            ResponseProcessorManager.getInstance().unregisterListener(synthesisListener);
            synthesisListener = null;
        }
        VaLog.d(TAG, "onDestroy");
    }
}
