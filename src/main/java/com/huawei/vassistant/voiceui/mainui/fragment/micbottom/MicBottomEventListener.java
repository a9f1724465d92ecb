/*
 * Connects message bus events to the mic bottom view. The constructor registers handlers for two
 * event types on a SwitchConsumer. onReceive then sends each message to the handler for its type.
 * Each handler takes the UiPayload from the message, turns its content into a mic state or a
 * volume level, and passes it to the view.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;

public class MicBottomEventListener implements VaEventListener {
    /**
     * Maps event types to handlers; filled only by registerListeners.
     */
    public SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();

    public MicBottomContract.View view;

    public MicBottomEventListener(MicBottomContract.View view) {
        this.view = view;
        // Handlers are registered in the constructor, so the listener works as soon as it exists.
        registerListeners();
    }

    private void onSysFlowState(VaMessage message) {
        // Messages without a UiPayload are dropped.
        message.findPayload(UiPayload.class)
                .ifPresent(this::handleMicState);
    }

    private void onVoiceVolume(VaMessage message) {
        message.findPayload(UiPayload.class)
                .ifPresent(this::handleVolume);
    }

    private void registerListeners() {
        switchConsumer.register(VaEvent.SYS_FLOW_STATE.type(), this::onSysFlowState);
        switchConsumer.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::onVoiceVolume);
    }

    private void updateMicState(Integer state) {
        view.updateMicState(state);
    }

    private void handleVolume(UiPayload uiPayload) {
        // The payload content is parsed as an integer volume level for the view.
        int volumeLevel = NumberUtil.parseInt(uiPayload.getContent());
        view.setVolumeLevel(volumeLevel);
    }

    private void handleMicState(UiPayload uiPayload) {
        // The view is updated only when the content parses to a known state; other content is
        // ignored.
        StateMachineType.parseState(uiPayload.getContent())
                .ifPresent(this::updateMicState);
    }

    @Override
    public void onReceive(VaMessage message) {
        // Logs only the event types with a registered handler; dispatch still runs for every
        // message.
        if (switchConsumer.contains(message.getEvent().type())) {
            VaLog.debug("MicBottomEventListener", "start process: {}", message.getEvent().type());
        }
        switchConsumer.dispatch(message.getEvent().type(), message);
    }
}
