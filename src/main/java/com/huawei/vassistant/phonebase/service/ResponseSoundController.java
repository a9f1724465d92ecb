/*
 * Loads response sound beans into the SoundPool held by the base controller and tracks each bean,
 * keyed by its id, in two maps: the pool sound ID from SoundPool.load and a load state that
 * becomes 0 once the pool reports the sample ready. A batch load installs one completion listener
 * that counts completions, marks states and notifies soundControllerListener once every bean with
 * a path has finished; adding a single bean installs a different listener that only marks states.
 * Playing needs both a mapped pool ID and state 0, and pauses the pool's other streams first.
 * Delete and update work on the bean's id in both maps.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ResponseSoundController extends BaseSoundController<ResponseSoundBean> {
    private static final String TAG = "ResponseSoundController";

    // Map of response sound ID to pool sound ID
    public final ArrayMap<Long, Integer> soundIds = new ArrayMap<>();

    // Load states of audio file. 0-loadCompleted
    public final ArrayMap<Long, Integer> loadedStates = new ArrayMap<>();

    public ResponseSoundController(Context context, int audioStream,
        List<ResponseSoundBean> audioPaths) {
        super(context, audioStream, audioPaths);
    }

    /**
     * Loads a batch into the pool and tells soundControllerListener once the completion count
     * equals the number of beans in the batch that have a path.
     */
    @Override
    public void loadSounds(List<ResponseSoundBean> sounds) {
        VaLog.debug(TAG, "loadSounds begin");
        if (CollectionUtil.isEmpty(sounds)) {
            VaLog.debug(TAG, "loadSounds is empty");
            return;
        }
        // The counter is created per call, so each batch counts from zero; it is an AtomicInteger
        // because the lambda below cannot change a plain local.
        AtomicInteger loadedCount = new AtomicInteger(0);
        // Only beans with a non-empty path are counted, because loadSoundFile skips the others and
        // their completions never arrive; counting them would keep the equality check below from
        // ever matching.
        long expectedCount = sounds.stream()
            .filter(bean -> !TextUtils.isEmpty(ResponseSoundUtil.getResponseSoundPath(bean))).count();
        // With no pool, nothing is loaded and the listener is never notified.
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                loaded.open();
                loadedCount.getAndIncrement();
                // The state is set from the pool ID whatever the reported status is.
                markSoundLoaded(soundId);
                // Fires when the count first equals the number of beans with a path; with 3 such
                // beans, on the third completion.
                if (soundControllerListener != null && loadedCount.get() == expectedCount) {
                    isLoadComplete = true;
                    soundControllerListener.onNotifyLoadCompleted();
                }
                // A play that failed earlier because the sample was not ready is retried once here
                // and then cleared to -1, so later completions do not replay it.
                if (lastPlayFailedSoundId == soundId && soundPool != null) {
                    VaLog.debug(TAG, "Try to play sound {} when load completed.", soundId);
                    soundPool.play(lastPlayFailedSoundId, 1, 1, 1, 0, 1);
                    lastPlayFailedSoundId = -1;
                }
            });
            // Loads start only after the listener is set, so no completion can arrive before it.
            for (ResponseSoundBean responseSound : sounds) {
                loadSoundFile(responseSound);
            }
        }
        VaLog.debug(TAG, "loadSounds end");
    }

    /**
     * Beans whose path is empty are skipped. Loading a bean id again replaces its mapped pool ID.
     * This method does not check soundPool for null, so its callers do that first.
     */
    public final void loadSoundFile(ResponseSoundBean responseSound) {
        String path = ResponseSoundUtil.getResponseSoundPath(responseSound);
        if (!TextUtils.isEmpty(path)) {
            soundIds.put(responseSound.getId(), soundPool.load(path, 1));
        }
    }

    /**
     * Pool IDs that map to no bean are ignored, so they leave loadedStates unchanged.
     */
    private void markSoundLoaded(int soundId) {
        long beanId = findBeanIdByPoolId(soundId);
        if (beanId != -1) {
            loadedStates.put(beanId, 0);
        }
    }

    /**
     * Linear scan over the values that returns the first matching key, or -1. With soundIds {7→2,
     * 9→5} and soundId 5, it returns 9.
     */
    public final long findBeanIdByPoolId(int soundId) {
        for (int i = 0; i < soundIds.size(); i++) {
            if (soundIds.valueAt(i) == soundId) {
                return soundIds.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    public void addSound(ResponseSoundBean responseSound) {
        // Null beans and beans reporting isEmpty are ignored.
        if (responseSound == null || responseSound.isEmpty()) {
            VaLog.i(TAG, "add sound is null!");
            return;
        }
        loadSound(responseSound);
    }

    @Override
    public void loadSounds() {
        // Loads the base controller's soundList as one batch.
        loadSounds(soundList);
    }

    public final void loadSound(ResponseSoundBean responseSound) {
        VaLog.debug(TAG, "loadSound begin");
        // Beans already mapped are not loaded again. Setting this listener replaces any batch
        // listener, because a SoundPool keeps only one; after that, completions only mark states
        // and no longer notify soundControllerListener.
        if (soundPool != null && !soundIds.containsKey(responseSound.getId())) {
            soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                onSingleLoadComplete(responseSound, pool, soundId, status);
            });
            loadSoundFile(responseSound);
        }
        VaLog.debug(TAG, "loadSound end");
    }

    /**
     * Marks the bean mapped to the completed pool ID as loaded (state 0) when the pool ID is one
     * this controller issued.
     */
    public final void onSingleLoadComplete(ResponseSoundBean responseSound, SoundPool pool, int soundId,
        int status) {
        if (soundIds.containsValue(soundId)) {
            markSoundLoaded(soundId);
        }
    }

    @Override
    public void deleteSound(ResponseSoundBean responseSound) {
        if (responseSound == null || responseSound.isEmpty()) {
            VaLog.i(TAG, "delete sound is null!");
            return;
        }
        // A bean that was never mapped gives -1, so unload is skipped, but both maps are still
        // cleared for its id.
        int id = soundIds.getOrDefault(responseSound.getId(), -1);
        if (soundPool != null && id != -1) {
            soundPool.unload(id);
        }
        soundIds.remove(responseSound.getId());
        loadedStates.remove(responseSound.getId());
    }

    @Override
    public void updateSound(ResponseSoundBean responseSound) {
        if (responseSound == null || responseSound.isEmpty()) {
            VaLog.i(TAG, "update sound is null!");
            return;
        }
        // Update is delete then add, so the bean is loaded again from its current path and has no
        // load state until the new completion arrives.
        deleteSound(responseSound);
        addSound(responseSound);
    }

    public boolean playSound(ResponseSoundBean sound) {
        VaTrace.logDebug(TAG, "playSound, soundId: {}", sound.getId());
        if (soundPool != null) {
            // All active streams are paused first, even when this sound then turns out to be
            // missing or not ready.
            soundPool.autoPause();
        }
        int soundId = soundIds.getOrDefault(sound.getId(), -1);
        if (soundId == -1) {
            return false;
        }
        // A missing state counts as -1, so only a bean whose load has completed (state 0) is
        // played.
        if (loadedStates.getOrDefault(sound.getId(), -1) != 0) {
            VaLog.debug(TAG, "Failed to play sound because the sound {} has not been loaded completed.", soundId);
            return false;
        }
        if (soundPool != null) {
            // Full left and right volume, priority 1, no loop, normal rate.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
            CommonOperationReport.reportWord(sound.getText());
            return true;
        }
        return false;
    }

    @Override
    public boolean playSpeakNowSound(ResponseSoundBean sound, boolean isCancelMedia, long delayMs) {
        VaLog.debug(TAG, "playSpeakNowSound, Stream Type: {}", audioStream);
        return playSound(sound);
    }
}
