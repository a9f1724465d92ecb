package com.huawei.hiassistant.voice.wakeup;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.wakeup.common.WakeFileUtil;

import java.io.ByteArrayOutputStream;

/**
 * Audio of the current free-wakeup utterance: kept from the ASR engine's speech start to its
 * result, at most 10 s (16 kHz, 16 bit). Under the user experience plan an utterance that led to
 * a pre-wakeup is kept on disk for upload.
 */
public class WakeupAudioCache {
    private static final String TAG = "WakeupAudioCache";

    private static final int MAX_CACHE_BYTES = 16000 * 2 * 10;

    private static final WakeupAudioCache INSTANCE = new WakeupAudioCache();

    private final ByteArrayOutputStream cache = new ByteArrayOutputStream();

    private boolean isCaching;

    private WakeupAudioCache() {
    }

    public static WakeupAudioCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops what was kept and starts keeping new audio.
     */
    public synchronized void startCache() {
        cache.reset();
        isCaching = true;
    }

    /**
     * Stops keeping audio; what was kept stays until cleared or uploaded.
     */
    public synchronized void stopCache() {
        isCaching = false;
    }

    public synchronized void cacheAudio(byte[] bytes) {
        if (!isCaching || bytes == null || cache.size() + bytes.length > MAX_CACHE_BYTES) {
            return;
        }
        cache.write(bytes, 0, bytes.length);
    }

    public synchronized void clearCache() {
        cache.reset();
    }

    /**
     * Saves the kept audio for upload when the user joined the experience plan and the ASR text is
     * not empty, then clears the cache either way.
     *
     * @param asrText 该段录音的识别文本
     * @param type 唤醒类型
     */
    public synchronized void uploadAudio(String asrText, String type) {
        boolean isExperiencePlan = VoiceKitSdkContext.getInstance().get("isExperiencePlan", Boolean.class)
                .orElse(false);
        if (isExperiencePlan && !TextUtils.isEmpty(asrText) && cache.size() > 0) {
            boolean isSaved = WakeFileUtil.saveFreeWakeupData(IAssistantConfig.getInstance().getAppContext(), type,
                    cache.toByteArray());
            KitLog.info(TAG, "free wakeup audio saved " + isSaved);
        }
        cache.reset();
    }
}
