/*
 * Drives an ipmode top view through the four values of state: idle 0, listening 1, speaking 2 and
 * waiting to return to idle 3. onReceive routes each bus message by its event type to a handler
 * registered in the constructor. The handled events are system flow state, resource download
 * success, and TTS start, completion and error. A return to idle goes through a main-looper
 * Handler message with what 1, which scheduleTransferToIdle posts and handleRecordingStart
 * cancels.
 */
package com.huawei.vassistant.platform.ui.mainui.ipmode.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.platform.ui.mainui.ipmode.view.IpTopView;

public class IpEventListener implements VaEventListener {
    public IpTopView ipTopView;

    // 0 idle, 1 listening, 2 speaking, 3 waiting to return to idle
    public int state = 0;
    /**
     * True while the last flow state was 2; handleTtsComplete uses it to return to listening
     * instead of idle.
     */
    public boolean listening;

    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();

    public IpEventListener() {
        messageConsumer.addCommand(VaEvent.SYS_FLOW_STATE.type(),
                message -> handleSysFlowState(message));
        messageConsumer.addCommand(FloatUiEvent.IP_MODE_HEAD_RESOURCE_DOWNLOAD_SUCCESS.type(),
                message -> handleResourceDownloadSuccess(message));
        messageConsumer.addCommand(VaEvent.ON_SPEAK_TTS_START.type(),
                message -> handleTtsStart(message));
        messageConsumer.addCommand(VaEvent.ON_SPEAK_TTS_COMPLETE.type(),
                message -> handleTtsComplete(message));
        // TTS errors share the completion handler, so a failed utterance ends speaking the same
        // way.
        messageConsumer.addCommand(VaEvent.ON_SPEAK_TTS_ERROR.type(),
                message -> handleTtsComplete(message));
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // Runs after normal dispatch; only what 1, the queued idle request, triggers the
            // transfer.
            if (msg.what == 1) {
                transferToIdleIfActive();
            }
        }
    };

    public final void handleSysFlowState(VaMessage message) {
        VaLog.d("IpEventListener", "handleSysFlowState");
        message.getPayload(UiPayload.class).ifPresent(this::handleUiPayload);
    }

    private void handleUiPayload(UiPayload uiPayload) {
        StateMachineType.parseState(uiPayload.getContent()).ifPresent(this::onSysFlowState);
    }

    private void onSysFlowState(Integer value) {
        // Without a view, flow states are ignored entirely, including the listening flag.
        if (ipTopView == null) {
            return;
        }
        VaLog.d("IpEventListener", "handleSysFlowState {}", value);
        // Flow state 1 queues an idle transfer and 2 starts listening; any value other than 2,
        // including 1, clears listening.
        if (value == 1) {
            scheduleIdle();
        }
        if (value == 2) {
            listening = true;
            handleRecordingStart();
        } else {
            listening = false;
        }
    }

    public final void scheduleIdle() {
        scheduleTransferToIdle();
    }

    public final void resetToIdle() {
        // State is reset before the null check, so the listener becomes idle even without a view.
        state = 0;
        if (ipTopView == null) {
            return;
        }
        ipTopView.transferToIdle();
    }

    public final void handleRecordingStart() {
        // Cancels any queued idle transfer first, even when speaking or already listening, so a
        // pending delay cannot end the new recording.
        handler.removeMessages(1);
        VaLog.d("IpEventListener", "handleRecording start");
        if (state == 2) {
            VaLog.d("IpEventListener", "handleRecording but speaking");
            return;
        }
        if (state == 1) {
            return;
        }
        state = 1;
        if (ipTopView == null) {
            return;
        }
        ipTopView.transferToListen();
    }

    public final void handleResourceDownloadSuccess(VaMessage message) {
        if (ipTopView == null) {
            return;
        }
        ipTopView.onResourceUpdate();
    }

    public final void handleTtsStart(VaMessage message) {
        VaLog.d("IpEventListener", "handleTTSStart");
        if (state == 2) {
            return;
        }
        state = 2;
        if (ipTopView == null) {
            return;
        }
        ipTopView.transferToSpeak();
    }

    public final void handleTtsComplete(VaMessage message) {
        VaLog.d("IpEventListener", "handleTTSComplete");
        // While the flow is listening, completion switches back to listening; for example, state 2
        // with listening true ends in state 1 with no idle message queued.
        if (listening) {
            state = 1;
            if (ipTopView != null) {
                ipTopView.transferToListen();
            }
            return;
        }
        if (state == 0) {
            return;
        }
        // State 3 marks the wait, and transferToIdleIfActive resets it to 0 when the message
        // fires.
        state = 3;
        scheduleTransferToIdle();
    }

    public final void transferToIdleIfActive() {
        VaLog.d("IpEventListener", "actualTransferToIdle");
        // Only states 1 and 3 reset, so speaking that began after the message was queued is not
        // cut off.
        if (state == 2) {
            return;
        }
        if (state == 0) {
            return;
        }
        resetToIdle();
    }

    public final void scheduleTransferToIdle() {
        VaSettingUtil.isContinueSwitchOn();
        // cancel the pending idle transfer
        handler.removeMessages(1);
        boolean aosDelay = VaSettingUtil.isContinueSwitchOn();
        // With the continue switch on, the transfer waits 1000 ms; otherwise it is posted with
        // zero delay and runs on a later looper pass.
        int delayToSendMessageInMills = aosDelay ? 1000 : 0;
        handler.sendEmptyMessageDelayed(1, delayToSendMessageInMills);
    }


    @Override
    public void onReceive(VaMessage message) {
        messageConsumer.process(message.getEvent().type(), message);
    }

    /**
     * Sets the top view whose state this listener drives
     *
     * @param ipTopView the top view
     */
    public void setIpTopView(IpTopView ipTopView) {
        this.ipTopView = ipTopView;
    }
}
