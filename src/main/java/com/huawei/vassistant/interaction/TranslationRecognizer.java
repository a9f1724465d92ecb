/*
 * Connects a shared audio recording service to a TranslationAbilityConnector for speech
 * translation, and forwards text translation, model updates and text-to-speech. startRecognize
 * configures and starts the recorder with a buffer listener that streams each buffer to the
 * connector and a state listener that posts a talkback sound event on states 1 and 2. The
 * connector is created by initialize and torn down by destroy; lock guards those changes and the
 * audio callback so buffers are never written to a destroyed connector.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.commonservice.api.record.AudioRecordBufferListener;
import com.huawei.vassistant.commonservice.api.record.AudioRecordService;
import com.huawei.vassistant.commonservice.api.record.AudioRecordStateListener;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;

public class TranslationRecognizer {
    private static final String TAG = "TranslationRecognizer";

    /**
     * Guards connector in initialize, destroy, isRecording and the buffer callback.
     */
    public final Object lock = new Object();

    public TranslationAbilityConnector connector = null;

    public final AudioRecordService audioRecordService = VoiceRouter.createService(AudioRecordService.class);

    public void stop() {
        // The recognizer's own hashCode is passed as its key to reset and stop on the service.
        audioRecordService.stop(hashCode(), false);
        if (connector != null) {
            connector.cancelListening();
        }
    }

    public void cancelTts() {
        AppManager.SDK.cancelTts();
    }

    public void destroy() {
        audioRecordService.stop(hashCode(), false);
        // Recording is stopped before the lock is taken, so buffer callbacks for this recorder
        // stop before the connector is destroyed.
        synchronized (lock) {
            if (connector != null) {
                connector.destroy();
                connector = null;
            }
        }
    }

    public void initialize() {
        synchronized (lock) {
            Context context = AppConfig.getAppContext();
            connector = new TranslationAbilityConnector(context);
            // An engine start failure is logged only; connector stays assigned, and isRecording
            // reports whatever it says about its readiness.
            try {
                connector.initEngine();
            } catch (Exception e) {
                VaLog.error(TAG, "AITranslationEngine initialize Exception");
            }
        }
    }

    /**
     * isRecording
     *
     * @return whether the connector is ready
     */
    public boolean isRecording() {
        synchronized (lock) {
            if (connector == null) {
                return false;
            }
            return connector.isReady();
        }
    }

    public void setInterface(TranslationInterface translationInterface) {
        // Must follow initialize, since connector is dereferenced with no null check.
        connector.setTranslationInterface(translationInterface);
    }

    public void startRecognize() {
        // Listeners are replaced on every start, so each call gets new listener objects bound to
        // this recognizer.
        audioRecordService.reset(hashCode())
                .setBufferListener(new TranslationAudioListener())
                .setStateListener(new TranslationAudioStateListener())
                .setRequestAudioFocus(true);
        audioRecordService.start(false);
    }

    public void sendText(String params) {
        if (connector != null) {
            connector.startTextTranslation(params);
        }
    }

    public void updateModel(TranslationModel model) {
        if (connector != null) {
            connector.startTranslation(model);
        }
    }

    /**
     * speak
     *
     * @param info translation result to read out
     */
    public void speak(TranslationInfo info) {
        if (info == null) {
            VaLog.i(TAG, "parameter invalid.");
            return;
        }
        Intent params = new Intent();
        // The speech role and stream type come from the result; only the target text is spoken.
        params.putExtra("language", info.getTtsRole());
        params.putExtra("streamType", BaseSoundConstant.STREAM_TTS);
        params.putExtra("compressRate", 24);
        AppManager.SDK.textToSpeak(info.getDesTxt(), params);
    }

    public void stopTranslation() {
        audioRecordService.stop(hashCode(), false);
        if (connector != null) {
            connector.stopListening();
        }
    }

    public class TranslationAudioListener implements AudioRecordBufferListener {
        @Override
        public void onBuffer(@NonNull byte[] buffer) {
            synchronized (lock) {
                if (connector != null) {
                    connector.writeAudio2(buffer);
                }
            }
        }
    }

    public class TranslationAudioStateListener implements AudioRecordStateListener {
        @Override
        public void onStateChange(int state) {
            // State 1 posts the talkback sound event with true, state 2 with false; other values
            // are only logged.
            if (state == 1) {
                VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, true));
            } else if (state == 2) {
                VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false));
            } else {
                VaLog.debug(TAG, "onStateChange: Useless state");
            }
        }
    }
}
