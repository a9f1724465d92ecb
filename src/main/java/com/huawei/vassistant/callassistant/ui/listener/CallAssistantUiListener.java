/*
 * Routes message-bus events for the call assistant screen to the matching CallAssistantView call.
 * onReceive and onResponse hand each message to the main handler. There, dispatchReceive or
 * dispatchResponse looks up the message's event type in mMessageConsumer and runs the handler
 * registered for it. Each handler calls one view method, at times after reading the payload first.
 * The constructor fills the dispatch table, so the table is ready before any message can arrive.
 * The view reference and the table are the only state the methods share.
 */
package com.huawei.vassistant.callassistant.ui.listener;

import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.ui.mvp.CallAssistantView;
import com.huawei.vassistant.phonebase.api.PhoneEvent;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Listener for call assistant. Distribute event to related method
 *
 */
public class CallAssistantUiListener implements VaEventListener {
    public CallAssistantView mCallAssistantView;
    /**
     * Maps an event type to its handler; registerEventListeners fills it and both dispatch methods
     * read it.
     */
    public SwitchConsumer<VaMessage> mMessageConsumer = new SwitchConsumer<>();

    /**
     * Constructor for CallAssistantUiListener.
     *
     * @param view The call assistant view.
     */
    public CallAssistantUiListener(CallAssistantView view) {
        mCallAssistantView = view;
        // Registration happens here, right after the view is stored, so a message posted later
        // always finds its handler.
        registerEventListeners();
    }

    @Override
    public void onReceive(VaMessage message) {
        // Posting to the main handler makes every view update run on the main thread, whatever
        // thread delivered the message.
        AppExecutors.getMainHandler().post(() -> dispatchReceive(message));
    }

    @Override
    public void onResponse(VaMessage message) {
        // Responses take the same route as received messages and end up in the same dispatch
        // table.
        AppExecutors.getMainHandler().post(() -> dispatchResponse(message));
    }

    private void handleCallEnd() {
        mCallAssistantView.callEnd();
    }


    public final void handleEnterAutoAnswer() {
        mCallAssistantView.enterAutoAnswerMode();
    }

    public final void handleMuteStatusChange() {
        mCallAssistantView.onMuteStatusChange();
    }


    public final void handleCallPause(VaMessage message) {
        // A pause message with no Boolean payload counts as a user pause, because the default is
        // TRUE.
        boolean isPauseByUser = message.getPayloadOrDefault(Boolean.class, Boolean.TRUE).booleanValue();
        mCallAssistantView.callPause(isPauseByUser);
    }


    public final void handleAsrResult(VaMessage message) {
        mCallAssistantView.showAsrResult(message);
    }

    public final void handleStopItemAnimator() {
        mCallAssistantView.onStopItemAnimator();
    }

    public final void handleUiBackground(VaMessage vaMessage) {
        // Only a background message that carries a ChipsPayload refreshes the chips; any other
        // background message changes nothing.
        vaMessage.findPayload(ChipsPayload.class).ifPresent(this::handleChips);
    }

    public final void handleRemoveWaitingChips(VaMessage vaMessage) {
        mCallAssistantView.removeWaitingChips();
    }

    /**
     * Each line binds one event type to one handler; CALL_END comes from PhoneEvent and
     * UI_BACKGROUD from VaEvent, and the rest are call assistant events.
     */
    public final void registerEventListeners() {
        mMessageConsumer.register(CallAssistantEvent.SHOW_ASR_RESULT.type(), m -> handleAsrResult(m));
        mMessageConsumer.register(CallAssistantEvent.CALL_ACTIVE.type(), m -> onCallActiveEvent(m));
        mMessageConsumer.register(PhoneEvent.CALL_END.type(), m -> onCallEndEvent(m));
        mMessageConsumer.register(CallAssistantEvent.PAUSE_CALL_ASSISTANT.type(), m -> handleCallPause(m));
        mMessageConsumer.register(CallAssistantEvent.AUDIO_STATE_CHANGE.type(), m -> onAudioStateEvent(m));
        mMessageConsumer.register(CallAssistantEvent.STOP_ITEM_ANIMATOR.type(), m -> onStopItemAnimatorEvent(m));
        mMessageConsumer.register(CallAssistantEvent.ENTER_AUTO_ANSWER.type(), m -> onEnterAutoAnswerEvent(m));
        mMessageConsumer.register(VaEvent.UI_BACKGROUD.type(), m -> handleUiBackground(m));
        mMessageConsumer.register(CallAssistantEvent.REMOVE_WAITING_CHIPS.type(), m -> handleRemoveWaitingChips(m));
    }

    public final void onCallActiveEvent(VaMessage message) {
        handleCallActive();
    }

    public final void onCallEndEvent(VaMessage message) {
        handleCallEnd();
    }

    public final void onAudioStateEvent(VaMessage message) {
        handleMuteStatusChange();
    }

    public final void onStopItemAnimatorEvent(VaMessage message) {
        handleStopItemAnimator();
    }

    public final void onEnterAutoAnswerEvent(VaMessage message) {
        handleEnterAutoAnswer();
    }

    public final void handleCallActive() {
        mCallAssistantView.callActive();
    }

    public final void handleChips(ChipsPayload payload) {
        // Keeps each chip's content text in list order, so a payload with two chips gives a list
        // of two strings.
        List<String> ques = payload.getChipsList().stream().map(Chip::getContent).collect(Collectors.toList());
        mCallAssistantView.refreshChips(ques);
    }

    public final void dispatchReceive(VaMessage vaMessage) {
        VaEventInterface event = vaMessage.getEvent();
        // When the view is null, the message is logged and dropped, so no handler runs.
        if (mCallAssistantView == null) {
            VaLog.error("CallAssistantListener", "presenter is null");
            return;
        }
        // The event type is the key that picks the registered handler for this message.
        mMessageConsumer.dispatch(event.type(), vaMessage);
    }

    public final void dispatchResponse(VaMessage vaMessage) {
        VaEventInterface event = vaMessage.getEvent();
        if (mCallAssistantView == null) {
            VaLog.error("CallAssistantListener", "view is null");
            return;
        }
        mMessageConsumer.dispatch(event.type(), vaMessage);
    }
}
