/*
 * Routes the assistant's prompt sounds to one of up to four SoundManagerImpl players, one per
 * audio stream: TTS, voice call, music and system. init creates whichever players are missing
 * under lock and then opens soundManagersReady. Most play methods choose a player through
 * selectSoundManager, based on SCO, headset and system-stream state, then delegate to it.
 * playSoundOnChannel waits up to 200 ms for init when no player exists yet. playStartOrStopSound
 * picks its player directly, and the other paths that lack a player skip playback.
 */
package com.huawei.vassistant.phonebase.service;

import android.media.AudioManager;
import android.os.ConditionVariable;

import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Optional;

public class SoundManager {
    private static final String TAG = "SoundManager";
    /**
     * Guards creation in init and the reads in the getters, so a reader never sees a player
     * between its construction and its loadSounds call.
     */
    public final Object lock = new Object();
    public volatile SoundManagerImpl ttsSoundManager;
    public volatile SoundManagerImpl voiceCallSoundManager;
    public volatile SoundManagerImpl musicSoundManager;
    public volatile SoundManagerImpl systemSoundManager;
    /**
     * Opened at the end of init and never closed here, so once init has run, later waits on it
     * return at once.
     */
    public final ConditionVariable soundManagersReady = new ConditionVariable();

    private SoundManager() {
    }

    /**
     * 播放声音提示
     *
     * @param delayMs 延迟停止时间
     */
    public void playSound(int soundId, long delayMs) {
        // Passing false means the system-stream player is never chosen here; the caller's thread
        // is held for delayMs after playback starts.
        playSoundOnChannel(soundId, delayMs, false);
    }

    /**
     * 播放小艺的气泡提示音
     *
     * @param delayMs 延迟停止时间
     */
    public void playRespondSound(long delayMs) {
        // The recorded prompt time is the moment the blocking wait ends: with delayMs 300, it is
        // now plus 300 ms.
        CommonOperationReport.setPromptSoundTime(System.currentTimeMillis() + delayMs);
        if (PropertyUtil.isHonorManufacturer()) {
            playSoundOnChannel(R.raw.yoyo_respond_1, delayMs, true);
        } else {
            playSoundOnChannel(R.raw.xiaoyi_respond_1, delayMs, true);
        }
    }

    /**
     * 播放开始提示音，仅在talkback未开启时使用
     */
    public void playDefaultSound() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.info(TAG, "talkback is enable, ignore");
            return;
        }
        // Unlike playSoundOnChannel, this neither waits for init nor blocks, so nothing plays if
        // the chosen player does not exist yet.
        selectSoundManager(false)
                .ifPresent(SoundManagerImpl::playStartSound);
    }

    /**
     * playStartSound
     */
    public void playStartSound() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.info(TAG, "talkback is enable, ignore");
            return;
        }
        // Records the prompt time with no offset because playSound is called with a zero delay.
        CommonOperationReport.setPromptSoundTime(System.currentTimeMillis());
        playSound(R.raw.start, 0L);
    }

    /**
     * @param isStartSound isStartSound
     */
    public void playStartOrStopSound(boolean isStartSound) {
        // This skips selectSoundManager, so SCO and the system stream are ignored: a headset
        // selects music, otherwise TTS, and a missing player means no sound.
        SoundManagerImpl soundManager = null;
        if (BluetoothUtil.hasHeadsetAudioDevice()) {
            soundManager = this.getMusicSoundManager();
        } else {
            soundManager = this.getTtsSoundManager();
        }
        if (soundManager != null) {
            soundManager.playStartOrStopSound(isStartSound);
        }
    }

    public final SoundManagerImpl getTtsSoundManager() {
        synchronized (lock) {
            return this.ttsSoundManager;
        }
    }

    public final SoundManagerImpl getVoiceCallSoundManager() {
        synchronized (lock) {
            return this.voiceCallSoundManager;
        }
    }

    public final SoundManagerImpl getMusicSoundManager() {
        synchronized (lock) {
            return this.musicSoundManager;
        }
    }

    public final SoundManagerImpl getSystemSoundManager() {
        synchronized (lock) {
            return this.systemSoundManager;
        }
    }

    /**
     * 播放无障碍开关打开与关闭时的提示音
     *
     * @param isStartSound isStartSound
     */
    public void playTalkbackSound(boolean isStartSound) {
        // The inverse of the check in playDefaultSound: talkback sounds play only while the screen
        // reader is on.
        if (!IaUtils.isScreenReaderEnabled()) {
            VaLog.info(TAG, "talkback is disable");
            return;
        }
        selectSoundManager(false)
                .ifPresent(soundManager -> soundManager.playTalkbackSound(isStartSound));
    }

    public void init() {
        synchronized (lock) {
            // Each null check makes init idempotent; a repeat call creates only missing players,
            // such as the system player once the system stream becomes enabled.
            if (ttsSoundManager == null) {
                ttsSoundManager = new SoundManagerImpl(VassistantConfig.getInstance().getContext(),
                    SoundConstant.STREAM_TTS);
                ttsSoundManager.loadSounds();
                // The listener is set after loadSounds starts, so its log line appears only if the
                // last load completes after this call.
                ttsSoundManager.setListener(
                        () -> VaLog.info(TAG, "ttsSoundManager onNotifyLoadCompleted"));
            }
            if (voiceCallSoundManager == null) {
                voiceCallSoundManager = new
                    SoundManagerImpl(VassistantConfig.getInstance().getContext(), AudioManager.STREAM_VOICE_CALL);
                voiceCallSoundManager.loadSounds();
                voiceCallSoundManager.setListener(
                        () -> VaLog.info(TAG, "voiceCallSoundManager onNotifyLoadCompleted"));
            }
            if (musicSoundManager == null) {
                musicSoundManager = new
                    SoundManagerImpl(VassistantConfig.getInstance().getContext(), AudioManager.STREAM_MUSIC);
                musicSoundManager.loadSounds();
                musicSoundManager
                        .setListener(() -> VaLog.info(TAG, "musicSoundManager onNotifyLoadCompleted"));
            }
            // The system manager exists only if the system stream was enabled when init ran;
            // otherwise respond sounds use another channel.
            if (IaUtils.isSystemStreamEnabled() && systemSoundManager == null) {
                systemSoundManager = new
                    SoundManagerImpl(VassistantConfig.getInstance().getContext(), AudioManager.STREAM_SYSTEM);
                systemSoundManager.loadSounds();
                systemSoundManager
                        .setListener(() -> VaLog.info(TAG, "systemSoundManager onNotifyLoadCompleted"));
            }
            VaLog.debug(TAG, "init sound manager end!");
            soundManagersReady.open();
        }
    }

    public final Optional<SoundManagerImpl> selectSoundManager(boolean isRespondSound) {
        // Priority: SCO goes to voice call, a respond sound with the system stream enabled and the
        // system manager created goes to system, Bluetooth audio goes to music, anything else goes
        // to TTS. Empty when the chosen manager is not created yet.
        return Optional.ofNullable(HeadsetScoController.getInstance().isScoConnected() ? getVoiceCallSoundManager()
                : (isRespondSound && IaUtils.isSystemStreamEnabled() && getSystemSoundManager() != null)
                ? getSystemSoundManager()
                : BluetoothUtil.hasHeadsetAudioDevice() ? getMusicSoundManager() : getTtsSoundManager());
    }

    /**
     * Example: called before init, selectSoundManager is empty, so the thread waits until init
     * opens the condition or 200 ms pass, then retries once; if still empty, nothing plays and
     * there is no delayMs sleep.
     */
    public final void playSoundOnChannel(int soundId, long delayMs, boolean isRespondSound) {
        Optional<SoundManagerImpl> soundManager = selectSoundManager(isRespondSound);
        if (soundManager.isPresent()) {
            soundManager.get().playSoundBlocking(soundId, delayMs);
        } else {
            soundManagersReady.block(200);
            VaLog.debug(TAG, "waiting soundManager create");
            selectSoundManager(isRespondSound)
                    .ifPresent(manager -> manager.playSoundBlocking(soundId, delayMs));
        }
    }

    /**
     * True for a headset audio device even without an SCO link, so this is wider than the SCO
     * check in selectSoundManager.
     */
    public boolean isScoActive() {
        return BluetoothUtil.hasHeadsetAudioDevice()
            || HeadsetScoController.getInstance().isScoConnected();
    }

    /**
     * get SoundManager instance
     *
     * @return SoundManager
     */
    public static SoundManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    private static class SingletonHolder {
        public static final SoundManager INSTANCE = new SoundManager();

        public SingletonHolder() {
        }

        public static SoundManager getInstance() {
            return INSTANCE;
        }
    }
}
