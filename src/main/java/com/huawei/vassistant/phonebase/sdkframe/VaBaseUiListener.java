/*
 * Routes UI directives from the voice kit onto the message bus. Only the first directive of each
 * message is read, and only UiPayload payloads are forwarded: messages with business type
 * AiAssistant go to the call-assistant unit alone, and others go to every unit registered for the
 * resolved event or, when none is registered, to the UI unit.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.sdk.VoiceKitNorthListener;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

import java.util.List;

/**
 * 基础UI消息接收 默认对接方式
 */
public class VaBaseUiListener extends VoiceKitNorthListener {
    @Override
    public void dispatch(final VoiceKitMessage voiceKitMessage) {
        // The directive list must hold at least one entry; any further directives are ignored.
        HeaderPayload headerPayload = voiceKitMessage.getDirectives().get(0);
        String eventName = headerPayload.getHeader().getName();
        VaEvent event = resolveEvent(eventName);
        String businessType = voiceKitMessage.getBusinessType();
        List<VaUnitNameInterface> unitNames = unitListeners.get(event);
        Payload payload = headerPayload.getPayload();
        if (payload instanceof UiPayload) {
            VaMessage message = buildMessage(event, voiceKitMessage.getSession(), (UiPayload) payload);
            // This branch returns early, so the TTS user-activity report below is skipped for
            // AiAssistant messages.
            if (TextUtils.equals(businessType, "AiAssistant")) {
                VaMessageBus.post(PhoneUnitName.CALL_ASSISTANT, message);
                return;
            }
            if (unitNames != null) {
                for (VaUnitNameInterface unit : unitNames) {
                    VaMessageBus.post(unit, message);
                }
            } else {
                VaMessageBus.post(VaUnitName.UI, message);
            }
            // The raw header name is compared here rather than the resolved event, and the
            // user-activity report is throttled by ScreenUtil.
            if (TextUtils.equals(eventName, VaEvent.ON_TTS_PROGRESS_CHANGED.type())) {
                JsonUtil.getString(payload.getJsonObject(), "utteranceId");
                // TTS播放过程中上报用户活动，避免灭屏
                ScreenUtil.reportUserActivityThrottled("ON_TTS_PROGRESS_CHANGED");
            }
        }
    }
}
