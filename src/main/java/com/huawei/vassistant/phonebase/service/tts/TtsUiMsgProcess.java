/*
 * Turns message-bus events about SDK initialization and TTS playback into calls on a
 * CallControlTtsListener. The constructor stores the listener and fills a SwitchConsumer keyed by
 * event type. onReceive then dispatches each incoming message by its type to the matching handler,
 * which forwards to the listener. Completion and error events pass their payload on as an
 * utterance id, or an empty string when there is none.
 */
package com.huawei.vassistant.phonebase.service.tts;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

public class TtsUiMsgProcess implements VaEventListener {
    /**
     * Maps event type to handler; only the six types registered in registerEventHandlers have
     * handlers here.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    public CallControlTtsListener listener;

    /**
     * Handlers are registered in the constructor, so the table is complete before onReceive can be
     * called on this object.
     */
    public TtsUiMsgProcess(CallControlTtsListener listener) {
        this.listener = listener;
        registerEventHandlers();
    }

    public final void registerEventHandlers() {
        messageConsumer.register(VaEvent.ON_INIT.type(), message -> handleSdkInitSuccess(message));
        messageConsumer.register(VaEvent.ON_INIT_TTS_ENGINE.type(), message -> handleTtsInit(message));
        messageConsumer.register(VaEvent.ON_INIT_ERROR.type(), message -> handleSdkError(message));
        messageConsumer.register(VaEvent.ON_TTS_START.type(), message -> handleTtsStart(message));
        messageConsumer.register(VaEvent.ON_TTS_COMPLETE.type(), message -> handleTtsComplete(message));
        messageConsumer.register(VaEvent.ON_TTS_ERROR.type(), message -> handleTtsError(message));
    }

    public final void handleSdkInitSuccess(VaMessage message) {
        listener.onSdkInitSuccess();
    }

    public final void handleTtsInit(VaMessage message) {
        listener.onTtsInit();
    }

    public final void handleSdkError(VaMessage message) {
        listener.onSdkError();
    }

    public final void handleTtsStart(VaMessage message) {
        listener.onTtsStart();
    }

    /**
     * 语音播报完成时调用
     */
    public final void handleTtsComplete(VaMessage message) {
        // A payload that castToOptional cannot return as a String is reported as an empty
        // utterance id.
        listener.onTtsComplete(ClassUtil.castToOptional(message.getPayload(), String.class).orElse(""));
    }

    /**
     * 播放出现错误时调用
     */
    public final void handleTtsError(VaMessage message) {
        listener.onTtsError(ClassUtil.castToOptional(message.getPayload(), String.class).orElse(""));
    }

    @Override
    public void onReceive(VaMessage message) {
        // The contains check only gates the debug log; dispatch is called for every message
        // whatever its type.
        if (messageConsumer.contains(message.getEvent().type())) {
            VaLog.debug("TtsUiMsgProcess", "start process: {}", message.getEvent().type());
        }
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    public interface CallControlTtsListener {
        void onSdkInitSuccess();

        void onTtsInit();

        void onSdkError();

        void onTtsStart();

        void onTtsComplete(String utteranceId);

        void onTtsError(String utteranceId);
    }
}
