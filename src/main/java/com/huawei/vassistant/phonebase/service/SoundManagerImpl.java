/*
 * Wraps one SoundPool bound to a single legacy stream type and plays a fixed set of five prompt
 * sounds from it. The constructor picks the resource ids by manufacturer and builds the pool.
 * loadSounds must run first: it starts asynchronous loads, records each resource's pool id and
 * registers a completion callback. playSound maps a resource id to its pool id and plays it if it
 * is loaded; otherwise it stores the pool id so the completion callback plays it.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaLog;

/**
 * 声音播放管理类
 *
 */
public final class SoundManagerImpl {
    private static final String TAG = "SoundManagerImpl";

    /**
     * Opened by the first load completion and never closed, so later waits in playSound return at
     * once.
     */
    public final ConditionVariable loadedCondition = new ConditionVariable();

    /**
     * Counts every completion callback; the result status is not checked, so a failed load still
     * counts.
     */
    public int loadedCount;

    public int soundCount;

    public Context context;

    public SoundPool soundPool;

    public int streamType;

    /**
     * Resource id to the sample id SoundPool.load returned; empty until loadSounds runs.
     */
    public final SparseIntArray soundIdMap = new SparseIntArray();

    /**
     * Resource id mapped to 0 once its load is reported; a missing key means not loaded yet.
     */
    public final SparseIntArray loadedStatus = new SparseIntArray();

    public int[] soundResIds;

    public SoundManagerListener listener = null;

    /**
     * Holds a pool sample id, not a resource id, and has only one slot, so a newer early request
     * replaces an older one; -1 means none pending.
     */
    public int pendingSoundId = -1;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param streamType 流类型
     */
    public SoundManagerImpl(Context context, int streamType) {
        this.context = context;
        this.streamType = streamType;
        // 根据版本选择提示音资源id
        if (PropertyUtil.isHonorManufacturer()) {
            soundResIds = new int[] {R.raw.yoyo_respond_1, R.raw.start, R.raw.stop, R.raw
                .talkback_start, R.raw.talkback_stop};
        } else {
            soundResIds = new int[] {R.raw.xiaoyi_respond_1, R.raw.start, R.raw.stop, R.raw
                .talkback_start, R.raw.talkback_stop};
        }
        loadedCount = 0;
        soundCount = soundResIds.length;
        SoundPool.Builder builder = new SoundPool.Builder();
        // One stream per sound, so all five prompts could play at once.
        builder.setMaxStreams(soundCount);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setLegacyStreamType(this.streamType)
            .build();
        builder.setAudioAttributes(audioAttributes);
        this.soundPool = builder.build();
        VaLog.debug(TAG, "SoundManager()-> mAudioStream = {}", this.streamType);
    }

    public void playSoundBlocking(int soundId, long delayMs) {
        VaLog.debug(TAG, "playSpeakNowSound, Stream Type: {}", this.streamType);
        playSound(soundId);
        // SoundPool.play returns without waiting for playback, so this sleep is what holds the
        // caller for delayMs.
        SystemClock.sleep(delayMs);
    }

    public void playTalkbackSound(boolean isRecordStart) {
        VaLog.debug(TAG, "playTalkbackSound, isRecordStart : {}", isRecordStart);
        playSound(isRecordStart ? R.raw.talkback_start : R.raw.talkback_stop);
    }

    public void playStartSound() {
        playSound(getStartSoundResId());
    }

    public void playStartOrStopSound(boolean isStartSound) {
        playSound(isStartSound ? R.raw.start : R.raw.stop);
    }

    public void loadSounds() {
        VaLog.debug(TAG, "loadSounds begin");
        if (this.soundPool != null) {
            for (int soundId : soundResIds) {
                // Loads run asynchronously; the returned sample id is usable only after its
                // completion callback fires.
                soundIdMap.put(soundId, soundPool.load(context, soundId, 1));
            }
            this.soundPool.setOnLoadCompleteListener((soundPool, loadedSoundId, result)
                -> {
                // Completions are counted and marked whether or not a listener is set.
                    loadedCondition.open();
                    loadedCount++;

                    // Reverse lookup from sample id back to resource id, a linear scan over the
                    // five entries.
                    for (int index = 0; index < soundIdMap.size(); index++) {
                        int savedKey = soundIdMap.keyAt(index);
                        if (soundIdMap.get(savedKey) == loadedSoundId) {
                            loadedStatus.put(savedKey, 0);
                            break;
                        }
                    }

                    if (loadedCount == soundCount && this.listener != null) {
                        this.listener.onNotifyLoadCompleted();
                    }

                    if (pendingSoundId == loadedSoundId && this.soundPool != null) {
                        VaLog.debug(TAG, "Try to play sound {} when load completed.",
                            loadedSoundId);
                        // Full volume on both channels, priority 1, no loop, normal playback rate.
                        this.soundPool.play(pendingSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                        pendingSoundId = -1;
                    }
            });
        }
        VaLog.debug(TAG, "loadSounds end");
    }

    public final int getStartSoundResId() {
        return R.raw.start;
    }

    public void playSound(int soundId) {
        VaLog.info(TAG, "playSound, soundId: " + soundId);
        if (this.soundPool != null) {
            // Pauses every active stream in this pool so a new prompt does not overlap an earlier
            // one.
            this.soundPool.autoPause();
        }

        // An empty map means loadSounds has not run, so this waits up to 200 ms unless a
        // completion has already opened the condition.
        if (soundIdMap.size() == 0) {
            loadedCondition.block(200);
        }

        int id = soundIdMap.get(soundId, -1);
        // A resource outside soundResIds, or any resource before loadSounds has run, returns here
        // without playing.
        if (id == -1) {
            return;
        }

        // Example: start is requested before its load completes, so its sample id becomes pending
        // and the completion callback plays it.
        if (loadedStatus.get(soundId, -1) != 0) {
            VaLog.debug(TAG, "Failed to play sound because the sound {} "
                + "has not been loaded completed.", id);
            pendingSoundId = id;
            return;
        }
        if (this.soundPool != null) {
            this.soundPool.play(id, 1.0F, 1.0F, 1, 0, 1.0F);
        }
    }

    public void setListener(SoundManagerListener listener) {
        this.listener = listener;
    }

    public interface SoundManagerListener {
        void onNotifyLoadCompleted();
    }
}
