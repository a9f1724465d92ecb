/*
 * Loads and plays the assistant's preset sound effects and per-tone custom response sounds through
 * a SoundPool held by the base controller. Preset resource ids are loaded into sample ids kept in
 * soundIdMap, and a custom tone's directory becomes a list of sample ids in customSoundIds. The
 * completion callback that loadSounds installs (onSoundLoaded) marks keys as loaded in
 * loadStatusMap through resetLoadStatus. A play request for a sound that is not ready is deferred
 * rather than dropped: its sample id goes into lastPlayFailedSoundId, and onSoundLoaded plays it
 * when that sample finishes. A volume set through setVolume applies to the next play only.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.SparseIntArray;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 预置音控制类
 */
public final class PresetSoundController extends BaseSoundController<Integer> {
    private static final String TAG = "PresetSoundController";

    /**
     * Volume for both channels of the next play. playLoadedSound puts it back to 1.0 after every
     * call, so a setVolume value affects only one sound.
     */
    public float volume = 1.0f;

    /**
     * Maps a preset resource id to its SoundPool sample id. The entry exists as soon as the load
     * is requested, before the sample is ready.
     */
    public final SparseIntArray soundIdMap = new SparseIntArray();

    /**
     * Maps a custom tone model id to the sample ids loaded from that model's directory, one per
     * file.
     */
    public final HashMap<Integer, List<Integer>> customSoundIds = new HashMap<>();

    /**
     * Load state keyed by resource id or by model id, both in the same key space. A value of 0
     * means loaded, and a missing key reads as -1, meaning not loaded.
     */
    public final SparseIntArray loadStatusMap = new SparseIntArray();

    public volatile boolean playEnabled = false;

    /**
     * Wall-clock time of the last play request sent to the pool. playTalkbackSound uses it to
     * space record-start sounds.
     */
    public long lastPlayTimeMillis;

    public PresetSoundController(Context context, int audioStream, List<Integer> soundList) {
        super(context, audioStream, soundList);
    }

    public final int getStartSoundResId() {
        return R.raw.start;
    }

    /**
     * 加载特定语音
     *
     * @param soundResId 预置资源id
     */
    public final void loadSingleSound(int soundResId) {
        List<Integer> soundIds = new ArrayList<>(1);
        soundIds.add(soundResId);
        loadSounds(soundIds);
    }

    /**
     * Preset tone ids load nothing here. Only other ids go to loadCustomSounds, which reads files
     * from the custom wake-up directory.
     */
    public void loadToneSound(int toneId) {
        if (ToneUtils.presetToneColors.contains(toneId)) {
            VaLog.log(TAG, "use system tone");
            return;
        }
        loadCustomSounds(toneId);
    }

    /**
     * 加载语音列表
     *
     * @param soundIds 预置资源ids
     */
    @Override
    public void loadSounds(List<Integer> soundIds) {
        VaLog.log(TAG, "loadSounds begin");
        if (soundIds.isEmpty()) {
            VaLog.log(TAG, "loadSounds is empty");
            return;
        }
        AtomicInteger integer = new AtomicInteger(0);
        // A sound loaded earlier sends no further callback, so only the rest are awaited.
        List<Integer> pendingIds = soundIds.stream().distinct()
            .filter(soundId -> loadStatusMap.get(soundId, -1) != 0).collect(Collectors.toList());
        // With no pool nothing is loaded, and no completion will ever arrive for this batch.
        if (soundPool != null) {
            // The pool keeps a single completion listener, so this replaces the previous batch's
            // listener. Any sample completing from now on is counted against this batch's
            // pendingIds, including samples loaded by loadCustomSounds.
            soundPool.setOnLoadCompleteListener((sp, sampleId, status) -> onSoundLoaded(integer, pendingIds, sp, sampleId, status));
            for (int soundId : soundIds) {
                // loadSounds never reloads an id already in soundIdMap, whether or not its load
                // has finished, and a repeated id in the list is loaded once.
                if (soundIdMap.indexOfKey(soundId) < 0) {
                    soundIdMap.put(soundId, soundPool.load(context, soundId, 1));
                }
            }
        }
        VaLog.log(TAG, "loadSounds end");
    }

    /**
     * Runs for every completed sample. It marks the sample loaded and reports completion only when
     * the count equals the number of this batch's sounds not loaded before it, exactly.
     */
    public final void onSoundLoaded(AtomicInteger integer, List<Integer> soundIds, SoundPool sp, int sampleId, int status) {
        // Every completion, whatever its status argument, opens loaded and marks its sample as
        // loaded.
        loaded.open();
        integer.getAndIncrement();
        resetLoadStatus(sampleId);
        // Example: a batch of 3 ids with 1 already loaded gives pendingIds of size 2, so the
        // listener fires on the second completion. A third completion, such as a custom sound,
        // makes the count 3 and fires nothing.
        if (soundControllerListener != null && integer.get() == soundIds.size()) {
            // 加载结束后，更新加载状态
            isLoadComplete = true;
            // 加载完成后通知上层应用进行其他操作
            soundControllerListener.onNotifyLoadCompleted();
        }
        // Plays a request that playSoundById or playRandomToneSound deferred because its sample
        // was not ready. Resetting to -1 keeps it from playing again on a later completion.
        if (lastPlayFailedSoundId == sampleId) {
            VaLog.log(TAG, "Try to play sound {} when load completed.", sampleId);
            VaTrace.logInfo(TAG, "Try to play sound {} when load completed.", sampleId);
            playLoadedSound(lastPlayFailedSoundId);
            lastPlayFailedSoundId = -1;
        }
    }

    @Override
    public void loadSounds() {
        // Loads the custom sounds of the current tone for key "1" first, then the controller's own
        // preset list.
        loadToneSound(ToneUtils.getCurrentToneColor("1"));
        loadSounds(soundList);
    }

    @Override
    public void loadCustomSounds(int modelID) {
        if (modelID == -1) {
            return; // 过滤无效id
        }
        if (soundPool == null) {
            return;
        }
        VaLog.d(TAG, "loadCustomSound modelID {}", modelID);
        // Each model's sounds are in a directory named by its id under the custom wake-up
        // directory, and every file in it becomes one sample.
        File file = new File(VassistantConfig.SOUNDCUSTOMWAKEUP_DIR + File.separator + modelID);
        if (!file.exists()) {
            VaLog.i(TAG, "loadCustomSound not exist");
            return;
        }
        String[] childFiles = file.list();
        if (childFiles == null || childFiles.length == 0) {
            VaLog.d(TAG, "loadCustomSound childFils empty");
            return;
        }
        List<Integer> list = new ArrayList<>();
        for (String childFile : childFiles) {
            list.add(soundPool.load(file + File.separator + childFile, 1));
        }
        // The new list replaces the old one in the map before the old samples are unloaded, so the
        // map holds only ids from the newest load. The loadStatusMap entry for this model is left
        // unchanged.
        List<Integer> oldList = customSoundIds.put(modelID, list);
        if (oldList != null) {
            for (int oldId : oldList) {
                soundPool.unload(oldId);
            }
        }
    }

    @Override
    public void loadCustomToneSounds(List<String> modelIDList) {
        VaLog.log(TAG, "loadCustomToneSounds begin");
        if (modelIDList.isEmpty()) {
            VaLog.log(TAG, "loadCustomToneSounds is empty");
            return;
        }
        if (soundPool == null) {
            return;
        }
        for (String modelID : modelIDList) {
            // An id that cannot be parsed becomes -1, which loadCustomSounds ignores.
            int id = NumberUtil.parseIntOrDefault(modelID, -1);
            loadCustomSounds(id);
        }
    }

    /**
     * 播放连续对话开始音
     */
    @Override
    public void playContinuousDialogStartSound() {
        playSoundById(getStartSoundResId());
    }

    @Override
    public boolean playSpeakNowSound(Integer data, boolean isPlayCustomSound, long delayMillis) {
        // 播放响应音效
        VaLog.log(TAG, "playSpeakNowSound, Stream Type: {}", audioStream);
        // Random custom response words play only when the caller allows them and the current tone
        // is not a preset one. Otherwise data is played as a resource id.
        if (!ToneUtils.isPresetTone("1") && isPlayCustomSound) {
            // 随机播放自定义响应词
            playRandomToneSound(String.valueOf(ToneUtils.getCurrentToneColor("1")));
        } else {
            playSoundById(data);
        }
        // Sleeps the calling thread for delayMillis after the play request. The method always
        // returns true.
        SystemClock.sleep(delayMillis);
        return true;
    }

    @Override
    public void playDriveModeSound(boolean playStart) {
        // 车载模式语音
        int resId = playStart ? R.raw.start : R.raw.stop;
        playSoundById(resId);
    }

    @Override
    public void playTalkbackSound(boolean isRecordStart) {
        VaLog.log(TAG, "playTalkbackSound, isRecordStart : {}", isRecordStart);

        int soundId = isRecordStart ? R.raw.talkback_start : R.raw.talkback_stop;
        long delay = 0L;
        if (isRecordStart) { // 监听开启音效延时播放处理
            long currentTimeMillis = System.currentTimeMillis();
            // Keeps record-start sounds at least 600 ms after the last play. If the last play was
            // 200 ms ago the delay is 400 ms, and at 600 ms or more it is 0. If the clock moved
            // back so the difference is -100, the delay is 700.
            delay = currentTimeMillis - lastPlayTimeMillis < 600L
                    ? Math.abs(600L - (currentTimeMillis - lastPlayTimeMillis)) : 0L;
        }
        VaLog.d(TAG, "playTalkbackSound, delay time : {}", delay);
        // Stop sounds also play from the executor, with zero delay, not on the caller's thread.
        AppExecutors.executeDelayed(() -> playSoundNow(soundId), delay, "playTalkbackSound");
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * 播放指定语音
     *
     * @param resId 音效文件
     */
    public final void playSoundNow(int resId) {
        playSoundById(resId);
    }

    /**
     * 播放指定的铃声
     *
     * @param soundId 音效id
     */
    public final void playLoadedSound(int soundId) {
        VaLog.log(TAG, "soundPool play volume: {}", volume);
        if (soundPool != null) {
            // Plays at the same volume left and right, with priority 1, no loop and normal rate.
            soundPool.play(soundId, volume, volume, 1, 0, 1);
            lastPlayTimeMillis = System.currentTimeMillis();
        }
        // The reset also happens when the pool is null, so a volume set before a failed play is
        // discarded.
        volume = 1.0f;
    }

    /**
     * 用来播放传入的资源id对应的音效
     * 比如开始录音/结束录音音效，此类音效直接播放，无需等待随机响应词加载
     *
     * @param soundResourceId 语音文件
     */
    public void playSoundById(int soundResourceId) {
        VaTrace.logInfo(TAG, "playSound, soundId: {}", soundResourceId);
        if (soundPool != null) {
            // Pauses every stream the pool is playing, so the new sound does not overlap them.
            soundPool.autoPause();
        }
        int soundId = soundIdMap.get(soundResourceId, -1);
        if (soundId == -1) {
            VaLog.d(TAG, "playSound is not load");
            // Requests the load and records the new sample id, so onSoundLoaded plays it when
            // ready. With no pool the id stays -1 and nothing plays later.
            loadSingleSound(soundResourceId);
            lastPlayFailedSoundId = soundIdMap.get(soundResourceId, -1);
            return;
        } else if (loadStatusMap.get(soundResourceId, -1) != 0) {
            VaLog.log(TAG, "Failed to play sound because the sound {} has not been loaded completed.", soundId);
            // A sample id exists but its load has not completed, so the play is deferred to
            // onSoundLoaded.
            lastPlayFailedSoundId = soundId;
            return;
        }
        playLoadedSound(soundId);
    }

    /**
     * 播放响应词，随机响应词不直接加载，等待播放时再加载
     *
     * @param modelID 铃声模型
     */
    public final void playRandomToneSound(String modelID) {
        if (soundPool != null) {
            soundPool.autoPause();
        }
        VaLog.log(TAG, "size:{}",customSoundIds.size());
        int id = NumberUtil.parseIntOrDefault(modelID, -1);
        List<Integer> soundIdList = customSoundIds.get(id);
        // Custom sounds load on first use. The first sample of the new list becomes the deferred
        // play, and onSoundLoaded plays it once that one sample completes.
        if (soundIdList == null || soundIdList.size() == 0) {
            VaLog.i(TAG, "playSound soundIdList null");
            loadCustomSounds(id);
            soundIdList = customSoundIds.get(id);
            if (soundIdList != null && !soundIdList.isEmpty()) {
                lastPlayFailedSoundId = soundIdList.get(0);
            }
            return;
        }
        // Picks evenly among the model's samples. With 3 samples the index is 0, 1 or 2.
        int randomPosition = new SecureRandom().nextInt(soundIdList.size());
        VaLog.d(TAG, "playSound randomPosition {}", randomPosition);
        playLoadedSound(soundIdList.get(randomPosition));
    }

    /**
     * 重置加载状态
     *
     * @param soundResourceId 音频资源id
     */
    public final void resetLoadStatus(int soundResourceId) {
        // Finds the resource id for a completed sample id by searching soundIdMap by value.
        if (soundIdMap.indexOfValue(soundResourceId) >= 0) {
            int keyIndex = soundIdMap.keyAt(soundIdMap.indexOfValue(soundResourceId));
            loadStatusMap.put(keyIndex ,0);
        }
        // A model counts as loaded as soon as any one of its samples completes, and its status is
        // stored under the model id.
        for (Map.Entry<Integer, List<Integer>> soundIdSet : customSoundIds.entrySet()) {
            int keyIndex = soundIdSet.getKey();
            for (Integer soundId : soundIdSet.getValue()) {
                if (soundId == soundResourceId) {
                    loadStatusMap.put(keyIndex, 0);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Playing is disabled before the base class releases its resources.
        playEnabled = false;
        super.destroy();
    }
}
