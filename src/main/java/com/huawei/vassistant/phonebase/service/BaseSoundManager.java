package com.huawei.vassistant.phonebase.service;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;

import java.util.List;
import java.util.Optional;

abstract class BaseSoundManager<T> {
    static final int INIT_SOUNDS_IN_MILLIS = 200;
    private static final String TAG = "BaseSoundManager";
    /**
     * Handler on handlerThread. It runs initSoundManager off the thread that calls init.
     */
    Handler handler;
    HandlerThread handlerThread;
    /**
     * Guards init and the getters. initSoundManager writes the controllers without it and relies
     * on their volatile fields to make them visible.
     */
    final Object lock = new Object();
    volatile BaseSoundController<T> musicSoundController;
    /**
     * Opened at the end of initSoundManager, so a thread waiting on it resumes only once the
     * controllers exist.
     */
    final ConditionVariable soundCondition = new ConditionVariable();
    volatile BaseSoundController<T> systemSoundController;
    volatile BaseSoundController<T> ttsSoundController;
    volatile BaseSoundController<T> voiceCallController;

    public BaseSoundManager() {
    }

    private void initSoundManager() {
        // Every controller created here gets the same preload list.
        List<T> list = this.getPreLoadAudios();
        if (this.ttsSoundController == null) {
            this.ttsSoundController = this.createSoundController(AppConfig.getAppContext(), BaseSoundConstant.STREAM_TTS, list);
            // Only the TTS controller, and the system controller when one is created, start
            // loading here. The voice-call and music controllers are created without loading.
            this.ttsSoundController.loadSounds();
            this.ttsSoundController.setSoundControllerListener(() -> {
                VaLog.d(TAG, "ttsSoundManager onNotifyLoadCompleted");
                this.tryReleaseHandlerThread();
            });
        }
        if (this.voiceCallController == null) {
            // Stream types 0, 3 and 1 are AudioManager.STREAM_VOICE_CALL, STREAM_MUSIC and
            // STREAM_SYSTEM.
            this.voiceCallController = this.createSoundController(AppConfig.getAppContext(), 0, list);
        }
        if (this.musicSoundController == null) {
            this.musicSoundController = this.createSoundController(AppConfig.getAppContext(), 3, list);
        }
        // Without a TTS volume setting, STREAM_TTS is already STREAM_SYSTEM, so the TTS controller
        // is reused instead of building a second pool. Otherwise a system controller is created
        // only on EMUI SDK below 23 and stays null elsewhere.
        if (!BaseSoundConstant.isSupportStreamTts()) {
            this.systemSoundController = this.ttsSoundController;
            VaLog.d(TAG, "ttsSoundManager == systemSoundManager");
        } else if (this.systemSoundController == null && RomVersionUtil.isEmuiSdkBelow23()) {
            this.systemSoundController = this.createSoundController(AppConfig.getAppContext(), 1, list);
            this.systemSoundController.loadSounds();
            this.systemSoundController.setSoundControllerListener(() -> {
                VaLog.d(TAG, "systemSoundManager onNotifyLoadCompleted");
                this.tryReleaseHandlerThread();
            });
        }
        VaLog.verbose(TAG, "init sound manager end!");
        this.soundCondition.open();
    }

    /**
     * A null controller counts as not loading.
     */
    private boolean isInLoading(BaseSoundController baseSoundController) {
        if (baseSoundController != null && !baseSoundController.isLoadComplete()) {
            return true;
        }
        return false;
    }

    /**
     * Called from both load listeners. The thread is quit only once neither the TTS nor the system
     * controller is still loading. quitSafely still handles messages that are already due before
     * the looper stops.
     */
    private void tryReleaseHandlerThread() {
        if (this.handlerThread == null) {
            return;
        }
        if (!this.isInLoading(this.ttsSoundController) && !this.isInLoading(this.systemSoundController)) {
            VaLog.d(TAG, "ReleaseHandler");
            this.handlerThread.quitSafely();
        }
    }

    public abstract BaseSoundController<T> createSoundController(Context context, int streamType, List<T> audios);

    public abstract List<T> getLazyLoadAudios();

    public abstract List<T> getPreLoadAudios();

    public BaseSoundController<T> geSystemSoundController() {
        synchronized (this.lock) {
            return this.systemSoundController;
        }
    }

    public BaseSoundController<T> getMusicSoundController() {
        synchronized (this.lock) {
            return this.musicSoundController;
        }
    }

    public Optional<BaseSoundController<T>> getSoundController(boolean isSystemSound) {
        // Priority is SCO, then system sound on EMUI below 23, then A2DP, then TTS. Example: with
        // SCO off, isSystemSound true on a newer EMUI and A2DP connected, the music controller is
        // chosen. The result is empty while the chosen controller has not been created yet.
        BaseSoundController<T> controller = VoiceRouter.createService(HeadsetScoService.class).isScoConnected() ? this.getVoiceCallController() : (isSystemSound && RomVersionUtil.isEmuiSdkBelow23() ? this.geSystemSoundController() : (BluetoothUtil.isA2dpConnected() ? this.getMusicSoundController() : this.getTtsSoundController()));
        return Optional.ofNullable(controller);
    }

    public BaseSoundController<T> getTtsSoundController() {
        synchronized (this.lock) {
            return this.ttsSoundController;
        }
    }

    public BaseSoundController<T> getVoiceCallController() {
        synchronized (this.lock) {
            return this.voiceCallController;
        }
    }

    /**
     * Each call starts a new HandlerThread. Controllers that already exist are kept, because
     * initSoundManager only creates the null ones.
     */
    public void init() {
        synchronized (this.lock) {
            this.handlerThread = new HandlerThread(TAG);
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
            this.handler.post(() -> this.initSoundManager());
        }
    }

    public abstract void loadDelayedSounds();

    public abstract boolean playRespondNow(long delay);

    public void updateLoadStatus() {
        boolean loading = this.isInLoading(this.ttsSoundController);
        // Checks the four controllers in turn, with a null one counting as done. completeLoad runs
        // only when none of them is still loading.
        if (!loading && !(loading = this.isInLoading(this.voiceCallController)) && !(loading = this.isInLoading(this.musicSoundController)) && !(loading = this.isInLoading(this.systemSoundController))) {
            BaseSoundConstant.completeLoad();
        }
    }
}
