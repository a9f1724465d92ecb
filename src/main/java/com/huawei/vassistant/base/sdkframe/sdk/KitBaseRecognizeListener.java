/*
 * Bridges recognizer engine callbacks onto the app message bus: each callback logs and posts a
 * VaEvent, most to every unit and a few only to BASE or ACTION. The shared AiProviderProxy holds
 * an engine-initialized flag that onInit sets and onRelease clears, so the init broadcast goes out
 * once per init/release cycle. The optional latch and init listener are signalled on every onInit,
 * so a thread waiting on engine start-up can go on.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.CommEvent;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;

/**
 * 说明：语音引擎状态监听
 */

public class KitBaseRecognizeListener extends BaseRecognizeListener {
    private static final String TAG = "KitBaseRecognizeListener";
    /**
     * Shared with the provider side; its engine-init flag decides whether onInit broadcasts, and
     * onRelease resets it.
     */
    public AiProviderProxy aiProviderProxy;
    public VoicekitInitListener initListener;
    /**
     * May be null; each onInit counts it down once, so a latch created with count 1 opens on the
     * first init.
     */
    public CountDownLatch initLatch;

    /**
     * KitBaseRecognizeListener构造方法
     *
     * @param aiProviderProxy aiProviderProxy
     * @param initListener InitListener
     * @param initLatch init count down latch
     */
    public KitBaseRecognizeListener(AiProviderProxy aiProviderProxy, VoicekitInitListener initListener, CountDownLatch initLatch) {
        this.initListener = initListener;
        this.aiProviderProxy = aiProviderProxy;
        this.initLatch = initLatch;
    }

    @Override
    public void onInit() {
        VaLog.d(TAG, "Recognizer init success");
        // The broadcast happens only on the false-to-true change; a second onInit without
        // onRelease in between skips it but still counts down the latch and notifies the listener
        // below.
        if (!aiProviderProxy.isAiEngineInit()) {
            aiProviderProxy.setAiEngineInit(true);
            VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.ON_RECOGNIZER_INIT);
        }
        Optional.ofNullable(initLatch).ifPresent(CountDownLatch::countDown);
        Optional.ofNullable(initListener).ifPresent(VoicekitInitListener::onAiEngineSucess);
    }

    @Override
    public void onRecordStart() {
        VaLog.d(TAG, "onRecordStart");
        // Payload false marks a record start reported by the engine, while startRecord posts the
        // same event with true.
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.START_RECORD, false));
    }

    @Override
    public void onSpeechStart() {
        VaLog.d(TAG, "onSpeechStart");
        VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.SPEECH_BEGIN);
    }

    @Override
    public void onSpeechEnd() {
        VaLog.d(TAG, "onSpeechEnd");
        VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.SPEECH_END);
    }

    @Override
    public void onRecordEnd() {
        VaLog.d(TAG, "onRecordEnd");
        // Same event and no payload as stopRecord, so receivers cannot tell the two apart.
        VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.STOP_RECORD);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        // Only the masked message is logged; the error code goes out unchanged in the bus message
        // below.
        VaLog.error(TAG, "errorCode is {} errorMsg is {}",
                errorCode,
                AnonymizeUtils.maskEveryOtherChar(errorMsg));
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.CTL_KIT_ERROR_CODE, errorCode));
        if (errorCode == 40006) {
            // drop the pending message 1 on the async handler
            AppExecutors.getAsyncHandler()
                    .removeMessages(1);
        }
    }

    /**
     * Unlike the two-argument overload, this one also turns error code 1 into a stop-stream click
     * sent only to the ACTION unit.
     */
    @Override
    public void onError(String agentId, int errorCode, String errorMsg) {
        super.onError(agentId, errorCode, errorMsg);
        VaLog.error(TAG, "errorCode is {}, agentId:{}, errorMsg is {}",
                errorCode,
                agentId,
                AnonymizeUtils.maskEveryOtherChar(errorMsg));
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.CTL_KIT_ERROR_CODE, errorCode));
        if (errorCode == 40006) {
            // drop the pending message 1 on the async handler
            AppExecutors.getAsyncHandler()
                    .removeMessages(1);
        } else if (errorCode == 1) {
            VaMessageBus.post(VaUnitName.ACTION, new VaMessage(
                    new CommEvent("ON_STOP_STREAM_CLICKED")));
        }
    }

    @Override
    public void onUploadWakeupResult(int errorCode) {
        VaLog.d(TAG, "onUploadWakeupResult errorCode is {}", errorCode);
        // Sent only to the BASE unit, with the engine's code as payload.
        VaMessageBus.post(VaUnitName.BASE, new VaMessage(VaEvent.UPLOAD_WAKEUP_RESULT, errorCode));
    }

    @Override
    public void onCancel() {
        VaLog.d(TAG, "onCancel");
        VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.ON_RECOGNIZER_CANCEL);
    }

    @Override
    public void onAudioReceived(byte[] audioData) {
        // Raw audio goes only to the BASE unit and is not logged.
        VaMessageBus.post(VaUnitName.BASE, new VaMessage(VaEvent.ON_AUDIO_RECEIVED, audioData));
    }

    @Override
    public void startRecord() {
        VaLog.d(TAG, "startRecord");
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.START_RECORD, true));
    }

    @Override
    public void stopRecord() {
        VaLog.d(TAG, "stopRecord");
        VaMessageBus.postEvent(VaUnitName.ALL, VaEvent.STOP_RECORD);
    }

    @Override
    public void onPartialResult(VoiceKitMessage voiceKitMessage) {
        super.onPartialResult(voiceKitMessage);
        VaLog.verbose(TAG, "onPartialResult ");
    }

    @Override
    public void onResult(VoiceKitMessage voiceKitMessage) {
        super.onResult(voiceKitMessage);
        // super receives the message even when it is null; a null message then ends here with
        // nothing posted.
        if (voiceKitMessage == null) {
            VaLog.d(TAG, "onResult voiceKitMessage is null");
            return;
        }
        VaLog.d(TAG, "onResult: error code is {}", voiceKitMessage.getErrorCode());
        VaMessageBus.post(VaUnitName.ALL, new VaMessage(VaEvent.RECOGNIZE_RESULT, voiceKitMessage));
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Clearing the flag lets the next onInit broadcast ON_RECOGNIZER_INIT again.
        if (aiProviderProxy != null) {
            aiProviderProxy.setAiEngineInit(false);
        }
    }
}
