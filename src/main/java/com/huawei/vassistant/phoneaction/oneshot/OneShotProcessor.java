/*
 * Turns message-bus events from the recognizer, the recorder and the mic button into calls on one
 * listener. The constructor fills a SwitchConsumer with one handler per event type. onReceive
 * looks up the message's event type and runs the matching handler, which forwards to the listener.
 * Every listener callback has a logging default, so a listener overrides only the events it needs.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

/**
 * OneShot 消息处理器，将识别与录音事件分发给监听
 *
 */
public class OneShotProcessor implements VaEventListener {
    private static final String TAG = "OneShotProcessor";

    private OneShotProcessorListener listener;

    /**
     * Table from event type to handler. It is filled in the constructor and only read afterwards,
     * by dispatch.
     */
    private SwitchConsumer<VaMessage> messageBus = new SwitchConsumer<>();

    public OneShotProcessor(@NonNull OneShotProcessorListener listener) {
        this.listener = listener;
        // Registering inside the constructor completes the table before this object can be
        // registered anywhere to receive messages.
        registerEventHandlers();
    }

    private void registerEventHandlers() {
        messageBus.register(VaEvent.ON_RECOGNIZER_INIT.type(), this::handleInit);
        messageBus.register(VaEvent.START_RECORD.type(), this::handleStartRecord);
        messageBus.register(VaEvent.STOP_RECORD.type(), this::handleStopRecord);
        messageBus.register(VaEvent.SPEECH_BEGIN.type(), this::handleSpeechBegin);
        messageBus.register(VaEvent.SPEECH_END.type(), this::handleSpeechEnd);
        messageBus.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), this::handleRecognizeCancel);
        messageBus.register(VaEvent.ON_AUDIO_RECEIVED.type(), this::handleAudioReceived);
        // The mic-click type comes from PhoneEvent rather than VaEvent, but both kinds share this
        // one table, keyed by type().
        messageBus.register(PhoneEvent.ON_MIC_CLICKED.type(), this::handleMicClicked);
    }

    private void handleAudioReceived(VaMessage message) {
        // A message without a byte[] payload yields an empty array, so the listener gets an array
        // rather than null.
        byte[] bytes = message.findPayload(byte[].class).orElse(new byte[0]);

        listener.onAudioReceived(bytes);
    }

    private void handleInit(VaMessage message) {
        listener.onInit();
    }

    private void handleStartRecord(VaMessage message) {
        listener.onStartAudio();
    }

    private void handleStopRecord(VaMessage message) {
        listener.onStopAudio();
    }

    private void handleSpeechBegin(VaMessage message) {
        listener.onSpeechStart();
    }

    private void handleSpeechEnd(VaMessage message) {
        listener.onSpeechEnd();
    }

    @Override
    public void onReceive(VaMessage message) {
        // The event's type is the lookup key, matching the keys used in registerEventHandlers.
        messageBus.dispatch(message.getEvent().type(), message);
    }

    private void handleRecognizeCancel(VaMessage message) {
        listener.onRecognizeCancel();
    }

    private void handleMicClicked(VaMessage message) {
        listener.onMicClicked();
    }

    /**
     * OneShot 消息处理器监听
     *
     */
    public interface OneShotProcessorListener {
        /**
         * Each default only logs. Implementers, such as the anonymous listener in
         * OneShotWakeupHelper that overrides only onRecognizeCancel, can leave the rest as they
         * are.
         */
        default void onInit() {
            VaLog.d(TAG, "default onInit");
        }

        default void onStartAudio() {
            VaLog.d(TAG, "default onStartAudio");
        }

        default void onStopAudio() {
            VaLog.d(TAG, "default onStopAudio");
        }

        default void onSpeechStart() {
            VaLog.d(TAG, "default onSpeechStart");
        }

        default void onSpeechEnd() {
            VaLog.d(TAG, "default onSpeechEnd");
        }

        default void onRecognizeCancel() {
            VaLog.d(TAG, "default onRecognizeCancel");
        }

        /**
         * audioData is the message payload, or an empty array when the message carried none.
         */
        default void onAudioReceived(byte[] audioData) {
            VaLog.d(TAG, "onAudioReceived");
        }

        default void onMicClicked() {
            VaLog.d(TAG, "onMicClicked");
        }
    }
}
