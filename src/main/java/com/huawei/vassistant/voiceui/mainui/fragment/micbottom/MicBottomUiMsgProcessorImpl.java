/*
 * Routes two kinds of assistant UI messages to the mic-bottom view. A flow-state message is parsed
 * into a state-machine state and passed to updateMicState. A volume message is parsed as an
 * integer and passed to setVolumeLevel.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.micbottom;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;

import java.util.HashMap;
import java.util.Map;

/**
 * 麦克风悬浮按钮下的动画状态
 *
 */
public class MicBottomUiMsgProcessorImpl implements UiMsgProcessorInterface {
    public String name;
    public MicBottomContract.View view;

    public MicBottomUiMsgProcessorImpl(String name, MicBottomContract.View view) {
        this.name = name;
        this.view = view;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call, so callers never share or alter one mask; both
        // subscribed types carry false.
        Map<UiMessageType, Boolean> msgMask = new HashMap<>();
        msgMask.put(UiMessageType.SYS_FLOW_STATE, false);
        msgMask.put(UiMessageType.VOICE_VOLUME_DISPLAY, false);
        return msgMask;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // An empty type or a null payload is logged and dropped, and the view is left untouched.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            VaLog.warn("MicBottomUiMsgProcessorImpl", "msgType or uiPayload is null");
            return;
        }
        if (UiMessageType.SYS_FLOW_STATE.getName().equals(msgType)) {
            // parseState yields an Optional, so content that names no known state leaves the mic
            // state unchanged.
            StateMachineType.parseState(uiPayload.getContent()).ifPresent(type -> view.updateMicState(type));
            return;
        }
        if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(msgType)) {
            // The content is read as a decimal integer, so a payload of "35" becomes
            // setVolumeLevel(35).
            int volume = Integer.parseInt(uiPayload.getContent());
            view.setVolumeLevel(volume);
            return;
        }
        // Any type other than the two subscribed ones is only logged.
        VaLog.error("MicBottomUiMsgProcessorImpl", "unexpected msg -> " + msgType);
    }
}
