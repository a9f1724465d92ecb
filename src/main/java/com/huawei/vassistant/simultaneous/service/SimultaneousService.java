/*
 * Runs a live speech-translation session. The constructor connects a TranslationRemoteService,
 * turns echo cancellation on, creates a recorder whose listener feeds audio into that service, and
 * initializes the Opus library. When the remote side reports init, SimultaneousCallBack registers
 * itself as the speech callback and pushes each recognized and translated result into the
 * activity's TranslationViewModel. startTranslation starts recording and sends a request; each
 * recorded buffer is then measured for volume, Opus-encoded and written; stopTranslation halts
 * both, and destroyTranslation releases everything. The volume listener is shared between callers
 * and is guarded by lock.
 */
package com.huawei.vassistant.simultaneous.service;

import android.content.Intent;
import android.util.ArrayMap;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate2.AudioParameters;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.AudioDataMessage;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.interaction.TranslationAudioAcquisition;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.simultaneous.ui.start.SimultaneousActivity;
import com.huawei.vassistant.simultaneous.ui.start.TranslationViewModel;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

/**
 * 同声传译服务.
 */
public class SimultaneousService {
    /**
     * Keys are the indexes held in TranslationModel.oriIndex and desIndex; an index not in the map
     * gives null, which startTranslation passes to the request unchanged.
     */
    public static final Map<Integer, String> languageCodes = new ArrayMap<>();
    /**
     * Makes replacing volumeListener and calling it from notifyVolume mutually exclusive, so a
     * listener is never swapped in the middle of a callback.
     */
    public final Object lock = new Object();
    public final TranslationRemoteService remoteService;

    public final TranslationAudioAcquisition audioAcquisition;
    /**
     * Written through setVolumeListener and read in notifyVolume, both under lock; while it is
     * null, volume levels are computed but dropped.
     */
    public VolumeChangeInterface volumeListener;

    public interface VolumeChangeInterface {
        /**
         * 更新音量
         *
         * @param newVolume 音量等级
         */
        void onNotifyVolumeChange(int newVolume);
    }

    static {
        // 语言下标到语种编码
        languageCodes.put(9, "zh-CHS");
        languageCodes.put(0, "en-us");
    }

    /**
     * 初始化翻译服务与录音.
     */
    public SimultaneousService(SimultaneousActivity activity) {
        // The same remote instance is handed to both callbacks below, and each of them holds it
        // only through a weak reference.
        remoteService = new TranslationRemoteService(activity);
        // Scoped to the activity, so this is the same instance that any other
        // ViewModelProvider(activity) lookup in that activity returns.
        TranslationViewModel viewModel = new ViewModelProvider(activity)
                .get(TranslationViewModel.class);
        Intent initIntent = TranslationUtils.generateInitIntent();
        initIntent.putExtra("isExperiencePlan", false);

        // Results are routed to SimultaneousCallBack only after its onInit calls
        // setSpeechCallback; this call merely starts initialization.
        remoteService.init(new SimultaneousCallBack(remoteService, viewModel), initIntent);
        // Echo cancellation stays on for as long as the service lives and is turned off again at
        // the end of destroyTranslation.
        HiVoiceAudioManager.getInstance().setAecOn(true);

        audioAcquisition = new TranslationAudioAcquisition(
                new SimultaneousAudioListener(remoteService),
                1280);

        // Must be ready before the first onBuffer call, because every recorded buffer is
        // Opus-encoded before being written.
        OpusLib.getInstance().initLibrary();
    }

    /**
     * 销毁翻译服务.
     */
    public void destroyTranslation() {
        VaLog.d("SimultaneousService", "destroySpeechTranslation");
        // If release throws, the remote destroy is still attempted. The simultaneous mode is still reset
        // below, outside the try.
        try {
            audioAcquisition.release();
        } catch (IllegalStateException e) {
            VaLog.warn("SimultaneousService", "destroySpeechTranslation error");
        }
        try {
            remoteService.destroy();
        } catch (IllegalStateException e) {
            VaLog.warn("SimultaneousService", "destroySpeechTranslation error");
        }
        HiVoiceAudioManager.getInstance().setAecOn(false);
    }

    /**
     * Reads the buffer as 16-bit samples, two bytes each, takes their variance and maps it to a
     * level; a 1280-byte buffer, for example, gives 640 samples. The variance is computed outside
     * the lock, so only the listener call is serialized.
     */
    public final void notifyVolume(byte[] buffer) {
        float volume = TranslationUtils
                .calcVariance(TranslationUtils.byteToShort(buffer, 2),
                        buffer.length / 2);
        synchronized (lock) {
            if (volumeListener != null) {
                volumeListener.onNotifyVolumeChange(TranslationUtils.getVolumeLevel(volume));
            }
        }
    }

    /**
     * Pass null to stop receiving volume updates.
     */
    public void setVolumeListener(@Nullable VolumeChangeInterface volumeChangeInterface) {
        synchronized (lock) {
            volumeListener = volumeChangeInterface;
        }
    }

    /**
     * 启动翻译
     *
     * @param translationModel 启动翻译的参数
     */
    public void startTranslation(TranslationModel translationModel) {
        VaLog.d("SimultaneousService", "startSpeechTranslation");
        try {
            // Recording starts before the request is built; if startRecording throws
            // IllegalStateException, no request is sent.
            audioAcquisition.startRecording();
            SpeechTranslationRequest request = new SpeechTranslationRequest();
            request.setSrcLang(languageCodes.get(translationModel.oriIndex));
            request.setDstLang(languageCodes.get(translationModel.desIndex));
            request.setNeedAudio(false);
            request.setRequestType(1);
            // Describes the stream onBuffer writes: 16-bit mono samples at 16 kHz, Opus-encoded.
            AudioParameters audioParameters = new AudioParameters();
            audioParameters.setBitDepth(16);
            audioParameters.setChannels(1);
            audioParameters.setEncodeFormat("opus");
            audioParameters.setSampleRate(16000);
            request.setAudioParameters(audioParameters);
            // A fresh random id for each start, logged only in anonymized form.
            String requestId = UUID.randomUUID().toString();
            VaLog.d("SimultaneousService", "toTranslateUuid: {}", VaLog.anonymize(requestId));
            request.setRequestId(requestId);
            remoteService.startTranslation(request);
        } catch (IllegalStateException e) {
            VaLog.warn("SimultaneousService", "startSpeechTranslation Exception");
        }
    }

    /**
     * 停止翻译
     */
    public void stopTranslation() {
        VaLog.d("SimultaneousService", "stopSpeechTranslation");
        try {
            // Recording stops first; if that throws, the remote translation is not stopped.
            audioAcquisition.stopRecording();
            remoteService.stopTranslation();
        } catch (IllegalStateException e) {
            VaLog.warn("SimultaneousService", "stopSpeechTranslation error");
        }
    }

    /**
     * Static and holding only weak references, so this callback never keeps the remote service or
     * the view model alive.
     */
    public static class SimultaneousCallBack
            implements InitCallback, SpeechTranslationCallback<SpeechTranslationResponse> {
        public final WeakReference<TranslationRemoteService> remoteRef;
        public final WeakReference<TranslationViewModel> viewModelRef;

        public SimultaneousCallBack(TranslationRemoteService service, TranslationViewModel viewModel) {
            remoteRef = new WeakReference<>(service);
            viewModelRef = new WeakReference<>(viewModel);
        }

        @Override
        public void onInit() {
            VaLog.d("SimultaneousService", "onInit");
            TranslationRemoteService remote = remoteRef.get();
            // If the service was already collected when init completes, nothing is registered.
            if (remote != null) {
                try {
                    remote.support(4);
                    remote.support(1);
                    // From here on, translation results arrive in onResult.
                    remote.setSpeechCallback(this);
                } catch (IllegalStateException e) {
                    VaLog.warn("SimultaneousService", "support with IllegalStateException");
                }
            }


        }

        @Override
        public void onTTSStart(int audioStartStatus) {
        }

        @Override
        public void onTTSFrame(byte[] buffer, int length) {
        }

        @Override
        public void onTTSEnd() {
        }

        @Override
        public void onUnInit(int code) {
            VaTrace.logInfo("SimultaneousService", "onUnInit{}", code);
        }

        @Override
        public void onResult(SpeechTranslationResponse response) {
            if (response == null) {
                VaLog.i("SimultaneousService", "SpeechTranslationResponse is null!");
                return;
            }
            VaLog.verbose("SimultaneousService", "response result errorCode: {}",
                    response.getErrorCode());
            // Only error code 200 with a non-null result updates the view model; anything else is
            // just logged.
            if (response.getErrorCode() == 200
                    && response.getResult() != null) {
                String oriResult = response.getResult().getSrc();
                String desResult = response.getResult().getDst();
                boolean isFinal = response.getResult().isFinal();
                VaLog.verbose("SimultaneousService",
                        "translate oriResult: {} ,isFinal {}"
                                + "translate desResult: {} ,isFinal {}",
                        oriResult, isFinal,
                        desResult, isFinal);
                TranslationViewModel viewModel = viewModelRef.get();
                if (viewModel == null) {
                    VaLog.i("SimultaneousService", "viewModel is null");
                    return;
                }
                // Final results replace the committed source and target text, while interim ones
                // go to the partial setters until the final result arrives.
                if (isFinal) {
                    viewModel.setSourceText(oriResult);
                    viewModel.setTargetText(desResult);
                } else {
                    viewModel.setSourcePartialText(oriResult);
                    viewModel.setTargetPartialText(desResult);
                }
            } else {
                VaLog.i("SimultaneousService", "speech" + " translate response is error or null");
            }

        }

        @Override
        public void onTranslationState(int stateCode) {
            VaLog.d("SimultaneousService", "onTranslationState {}", stateCode);
        }
    }

    /**
     * Non-static because onBuffer calls the enclosing instance's notifyVolume.
     */
    public class SimultaneousAudioListener implements TranslationAudioAcquisition.AudioListener {
        public final WeakReference<TranslationRemoteService> serviceRef;

        public SimultaneousAudioListener(TranslationRemoteService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onBuffer(AudioDataMessage audioData) {
            // Buffers that arrive after the remote service is gone are dropped before their volume
            // is measured.
            if (audioData == null || serviceRef.get() == null) {
                return;
            }
            byte[] buffer = audioData.getBuffers();
            // Volume is measured on the raw PCM, before Opus encoding.
            notifyVolume(buffer);
            try {
                serviceRef.get()
                        .writeSpeechData(OpusLib.getInstance().encodeAudio(buffer));
            } catch (IllegalStateException e) {
                VaLog.warn("SimultaneousService", "writeSpeechData with IllegalStateException");
            }
        }
    }
}
