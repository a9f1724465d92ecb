/*
 * Routes voice-UI bus messages for the Bali screen to its views. The constructor registers one
 * handler per event type in a SwitchConsumer, and onReceive dispatches each incoming message by
 * that same type key. Volume messages drive the animation view. System flow state messages are
 * parsed into a mic state for the mic manager. A remove-float-view message finishes the activity.
 * Each handler skips its action when its target reference is null.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.app.Activity;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.voiceui.mainui.view.IassistantMicManager;

/**
 * Listens to voice UI events for the Bali screen
 */
public class BaliEventListener implements VaEventListener {
    public SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();
    public Activity activity;
    public IassistantMicManager micManager;
    public FloatAnimationView animationView;

    /**
     * construction
     *
     * @param activity activity finished when the float view is removed
     * @param micManager mic manager receiving state changes
     * @param animationView view showing the sound volume
     */
    public BaliEventListener(Activity activity, IassistantMicManager micManager,
        FloatAnimationView animationView) {
        this.activity = activity;
        this.micManager = micManager;
        this.animationView = animationView;

        // Each of the three event types maps to exactly one handler, looked up by the same type()
        // value that onReceive passes to dispatch.
        consumer.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::onVoiceVolume);
        consumer.register(VaEvent.SYS_FLOW_STATE.type(), this::onSysFlowState);
        consumer.register(FloatUiEvent.REMOVE_FLOAT_VIEW.type(), this::onRemoveFloatView);
    }

    private void onSysFlowState(VaMessage msg) {
        msg.findPayload(UiPayload.class).ifPresent(this::handleStateContent);
    }

    private void applyMicState(Integer state) {
        if (micManager != null) {
            micManager.updateVoiceBallState(state);
        }
    }

    /**
     * Only payload content that StateMachineType.parseState recognises yields a state; any other
     * content leaves the mic manager untouched.
     */
    private void handleStateContent(UiPayload uiPayload) {
        StateMachineType.parseState(uiPayload.getContent())
            .ifPresent(this::applyMicState);
    }

    public final void onRemoveFloatView(VaMessage vaMessage) {
        if(activity != null) {
            activity.finish();
        }
    }

    public final void onVoiceVolume(VaMessage vaMessage) {
        vaMessage.findPayload(UiPayload.class).ifPresent(this::updateSoundVolume);
    }

    public final void updateSoundVolume(UiPayload uiPayload) {
        // The payload content arrives as text, so NumberUtil turns it into the integer volume
        // handed to the animation view.
        int volume = NumberUtil.parseInt(uiPayload.getContent());
        if (animationView != null) {
            animationView.setSoundVolume(volume);
        }
    }

    @Override
    public void onReceive(VaMessage vaMessage) {
        consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }
}
