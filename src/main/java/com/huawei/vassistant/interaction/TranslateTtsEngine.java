/*
 * Turns text into speech through a remote translation service and plays the returned audio with
 * one shared MediaPlayer, as a single lazily created instance. speak sends a synthesis request
 * once the service has reported init. Before that it stores one request, starts init, and the init
 * callback replays it. The service's TTS callback passes the audio URI to a runnable on the audio
 * executor, which sets up the player and prepares it asynchronously. onMediaPrepared starts
 * playback, and the completion listener abandons audio focus, may submit a continuous-dialogue
 * action and stops the presenter's animation. playState, playing and initialized are read and
 * written from caller threads, service callbacks and the audio executor.
 */
package com.huawei.vassistant.interaction;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Pair;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.VolumeUtil;
import com.huawei.vassistant.platform.ui.common.base.UiToActionCmdBuilder;
import com.huawei.vassistant.translation.presenter.MainContract;

import java.io.IOException;

/**
 *  tts引擎对接类
 */
public class TranslateTtsEngine {

    /**
     * -1 means no prepared player exists (never prepared or released). onMediaPrepared sets it to
     * 0, and the runnable then resets and reuses the player instead of creating a new one.
     */
    private int playState = -1;
    /**
     * 0 once init has been started. Only destroy sets it back to -1, so onUnInit alone does not
     * let a later init call create a new stub.
     */
    private int initState = -1;
    private TranslationRemoteService translationEngineStub;
    private MediaPlayer mediaPlayer;
    private MainContract.Presenter presenter;
    private int streamType;
    private volatile boolean playing;
    private volatile boolean initialized;
    private boolean continuousDialogue;
    /**
     * Holds only the latest request made before init finished; a second early speak call
     * overwrites the first.
     */
    private Pair<String, Intent> cachedTask;
    private TranslateTtsEngine() {
        streamType = BaseSoundConstant.STREAM_TTS;
        playing = false;
        initialized = false;
        continuousDialogue = false;
    }

    /**
     * JVM class initialization of this holder runs once, so concurrent getInstance callers all
     * receive the same instance.
     */
    private static class SingletonHolder {
        /**
         * 外部类加载时不会加载内部类，所以TranslateTtsEngine不会在外部类加载时加载
         */
        private static final TranslateTtsEngine INSTANCE = new TranslateTtsEngine();

        private SingletonHolder() {

        }

        /**
         * 获取当前对象
         *
         * @return TranslateTtsEngine
         */
        private static TranslateTtsEngine getInstance() {
            return INSTANCE;
        }
    }

    public static TranslateTtsEngine getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 播放
     *
     * @param text 文本
     * @param intent intent
     */
    public void speak(String text, Intent intent) {
        // Without a ready service the request is parked and init is triggered; init returns early
        // if it is already in progress.
        if (!initialized) {
            cachedTask = new Pair<>(text, intent);
            VaLog.warn("TranslateTtsEngine", "translationEngineStub not Initialized");
            init();
            return;
        }
        // These fields are read later by the playback runnable and completion listener, so a newer
        // speak call changes how a still-pending earlier response is played. Language falls back
        // to "en".
        streamType = SecureIntentUtil.getIntExtra(intent, "streamType", BaseSoundConstant.STREAM_TTS);
        String lang = SecureIntentUtil.getStringExtra(intent, "language", "en");
        continuousDialogue = SecureIntentUtil.getBooleanExtra(intent, "continuousDialogue", false);
        TTSRequest request = new TTSRequest();
        request.setText(text);
        request.setLanguage(lang);
        try {
            // The audio comes back asynchronously through the callback registered in setCallback;
            // if the stub throws, the request is only logged and dropped.
            translationEngineStub.tts(request);
        } catch (IllegalStateException e) {
            VaLog.error("TranslateTtsEngine", "tts IllegalStateException");
        }
    }

    /**
     * 初始化
     */
    public void init() {
        if (initState == 0) {
            VaLog.info("TranslateTtsEngine", "init already called");
            return;
        }
        initState = 0;
        translationEngineStub = new TranslationRemoteService(AppConfig.getAppContext());
        translationEngineStub.init(new InitCallback() {
            @Override
            public void onInit() {
                try {
                    setCallback();
                    // initialized is set below even if these calls throw, so later speak calls go
                    // straight to the stub.
                    translationEngineStub.support(2);
                } catch (IllegalStateException e) {
                    VaLog.error("TranslateTtsEngine", "setCallbacks IllegalStateException");
                }
                initialized = true;
                VaLog.info("TranslateTtsEngine", "translationEngineStub onInit finish");
                // speak now sees initialized as true and sends the request instead of caching it
                // again; the cache is cleared afterwards.
                if (cachedTask != null) {
                    VaLog.info("TranslateTtsEngine", "speak cachedTask");
                    speak(cachedTask.first, cachedTask.second);
                    cachedTask = null;
                }
            }

            @Override
            public void onUnInit(int code) {
                VaLog.debug("TranslateTtsEngine", "translationEngineStub onUnInit", new Object[0]);
                initialized = false;
            }
        }, TranslationUtils.generateInitIntent());
    }

    private void setCallback() {
        VaLog.debug("TranslateTtsEngine", "setCallback", new Object[0]);
        translationEngineStub.setTTSCallback(ttsResponse -> {
            VaLog.info("TranslateTtsEngine", "onTTSCallback");
            int errorCode = ttsResponse.getErrorCode();
            VaLog.debug("TranslateTtsEngine", "errorCode:{}", ttsResponse.getErrorCode());
            // Only code 200 leads to playback; any other result is dropped without notifying the
            // presenter.
            if (errorCode != 200) {
                return;
            }
            AudioSpeakRunnable audioSpeakRunnable = new AudioSpeakRunnable(ttsResponse.getUri());
            // The file's security level is set before the runnable hands the URI to the player.
            HwSfpPolicyUtil.setSecurityLevelS2(ttsResponse.getUri());
            AppExecutors.AUDIO_EXECUTOR.execute(audioSpeakRunnable, "AudioSpeakRunnable");
        });
    }

    /**
     * 销毁
     */
    public void destroy() {
        VaLog.debug("TranslateTtsEngine", "destroy", new Object[0]);
        cachedTask = null;
        if (mediaPlayer != null) {
            // -1 means there is no prepared player to stop or release.
            if (playState == -1) {
                VaLog.debug("TranslateTtsEngine", "mediaPlayer has released", new Object[0]);
            } else {
                try {
                    if (playing) {
                        mediaPlayer.stop();
                    }
                    // Release runs on another executor, and the lambda reads the mediaPlayer field
                    // when it runs, not when it is submitted.
                    AppExecutors.RELEASE_EXECUTOR.execute(() -> mediaPlayer.release(), "translateTtsEngineRelease");
                } catch (IllegalStateException e) {
                    VaLog.error("TranslateTtsEngine", "destroy IllegalStateException");
                }
                playState = -1;
            }
        }

        if (translationEngineStub != null) {
            translationEngineStub.destroy();
        }
        // Resetting initState lets the next init call build a fresh service stub.
        initState = -1;
        playing = false;
        initialized = false;
    }

    /**
     * stop command
     */
    public void stop() {
        VaLog.debug("TranslateTtsEngine", "stop", new Object[0]);
        cachedTask = null;
        // reset returns the player to its idle state so the next runnable can set a new data
        // source. playState stays 0, so that player is reused.
        if (mediaPlayer != null && playing) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                VaLog.error("TranslateTtsEngine", "stop IllegalStateException");
            }
        }
        playing = false;
    }

    private void startContinueDialog() {
        // A dialogue continues only when the translation activity is not on top and the last speak
        // intent asked for continuousDialogue.
        if (DmVaUtils.isTanslationActivityRunTop()) {
            VaLog.debug("TranslateTtsEngine", "TanslationActivityRunTop, no need to startContinueDialog", new Object[0]);
            return;
        }

        if (continuousDialogue) {
            AppManager.SDK.submitIntentionAction(new UiToActionCmdBuilder("UiOperator", "TranslationTts_Complete", new Payload()));
        }
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private class AudioSpeakRunnable implements Runnable {
        private String audioUrl;

        public AudioSpeakRunnable(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        @Override
        public void run() {
            VaLog.info("TranslateTtsEngine", "AudioSpeak running");
            try {
                // Creates a player when none is prepared, otherwise resets the shared one so
                // setDataSource is legal again.
                if (playState == -1) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(streamType)
                    .build();
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setAudioAttributes(audioAttributes);
                mediaPlayer.setOnPreparedListener(mp -> {
                    onMediaPrepared();
                });
                mediaPlayer.setOnCompletionListener(mp -> {
                    VaLog.debug("TranslateTtsEngine", "mediaPlayer onCompletion", new Object[0]);
                    mediaPlayer.setScreenOnWhilePlaying(false);
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        VaLog.error("TranslateTtsEngine", "run IllegalStateException");
                    }
                    VolumeUtil.abandonDefaultAudioFocus();
                    playing = false;
                    startContinueDialog();
                    if (presenter != null) {
                        presenter.stopVoiceAnimation();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    VaLog.warn("TranslateTtsEngine", "MediaPlayer onError:what:" + what + " extra:" + extra);
                    return true;
                });
                // Start happens later in onMediaPrepared, on the prepared callback.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                VaLog.error("TranslateTtsEngine", "run IOException");
            } catch (IllegalStateException e) {
                VaLog.error("TranslateTtsEngine", "run IllegalStateException");
            } catch (IllegalArgumentException e) {
                VaLog.error("TranslateTtsEngine", "run IllegalArgumentException");
            } catch (SecurityException e) {
                VaLog.error("TranslateTtsEngine", "run SecurityException");
            }
        }
    }

    private void onMediaPrepared() {
        if (mediaPlayer == null) {
            return;
        }
        VaLog.debug("TranslateTtsEngine", "mediaPlayer onPrepared", new Object[0]);
        // Marks a live player, which lets destroy stop or release it and lets the next runnable
        // reuse it.
        playState = 0;
        VolumeUtil.requestDefaultAudioFocus();
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            VaLog.error("TranslateTtsEngine", "run IllegalStateException");
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        playing = true;
    }
}
