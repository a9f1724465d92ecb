/*
 * Sends greeting-card requests to the voice SDK and delivers one reply to an OnAiGreetingListener.
 * requestGreeting asks for a festival greeting and submitGreetingText sends text for a moderation
 * check. Both serialize a VoiceEvent in the UpdateCardText namespace with Gson, pass it to
 * AppManager.SDK.updateVoiceEvent, and then register a new listener on the XIAO_YI_APP unit. That
 * listener handles the first matching event, routing update payloads to onResultGreeting and
 * moderation payloads through GreetingCardParser.toRiskControlBean to onResultRiskControl, and
 * then unregisters itself.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingModerationPayload;
import com.huawei.vassistant.phonebase.bean.greeting.GreetingUpdatePayload;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingRiskControlBean;
import com.huawei.vassistant.xiaoyiapp.listener.OnAiGreetingListener;

/**
 * 主动获取贺卡
 */
public class GreetingCardRequestCloudUtil {

    private static final String TAG = "GreetingCardRequestCloudUtil";

    /**
     * 注册事件监听并且拉起祝福语
     * @param event 节日
     * @param context 结果回调
     */
    public static void requestGreeting(String event, @NonNull OnAiGreetingListener context) {
        VaLog.info(TAG, "requestGreeting: {}", event);

        String voiceEvent = GsonUtils.toJson(buildFestivalEvent(event));
        AppManager.SDK.updateVoiceEvent(voiceEvent);
        VaMessageBus.registerListener(PhoneUnitName.XIAO_YI_APP, createGreetingListener(context));
    }

    /**
     * 提交的文本进行风控检测
     *
     * @param eventName eventName
     * @param value 待检测的文本
     * @param context 结果回调
     */
    public static void submitGreetingText(String eventName, GreetingRiskControlBean value, @NonNull OnAiGreetingListener context) {
        // value must be non-null, since its token, reason and session id are read first; they fill
        // the salutation, greetings and signature fields in that order.
        String voiceEvent = GsonUtils.toJson(buildGreetingTextEvent(eventName, value.getToken(), value.getReason(), value.getSessionId()));
        AppManager.SDK.updateVoiceEvent(voiceEvent);
        VaMessageBus.registerListener(PhoneUnitName.XIAO_YI_APP, createGreetingListener(context));
    }

    /**
     * Each call builds a new listener object, so each request holds its own registration. Messages
     * with another target or another event are ignored and keep the listener registered, so only
     * one of the two greeting events ends it.
     */
    public static VaEventListener createGreetingListener(@NonNull OnAiGreetingListener context) {
        return new VaEventListener() {
            @Override
            public void onReceive(VaMessage message) {
                VaLog.info(TAG, "onReceive");
                if (!PhoneUnitName.XIAO_YI_APP.equals(message.getTarget())) {
                    VaLog.debug(TAG, "invalid target");
                    return;
                }
                if (message.getEvent() != PhoneEvent.GREETING_CARD_VA_EVENT
                        && message.getEvent() != PhoneEvent.GREETING_CARD_TEXT_RISK_CONTROL) {
                    VaLog.debug(TAG, "eventType not match");
                    return;
                }
                if (message.getEvent() == PhoneEvent.GREETING_CARD_VA_EVENT) {
                    // A matching event without the expected payload type still reaches the
                    // unregister step, and in that case the callback is not called.
                    message.findPayload(GreetingUpdatePayload.class).ifPresent(context::onResultGreeting);
                } else {
                    message.findPayload(GreetingModerationPayload.class).ifPresent(payload -> dispatchRiskControl(context, payload));
                }
                // process it only once
                VaMessageBus.unregisterListener(PhoneUnitName.XIAO_YI_APP, this);
            }

            private static void dispatchRiskControl(OnAiGreetingListener dispatch, GreetingModerationPayload payload) {
                dispatch.onResultRiskControl(GreetingCardParser.toRiskControlBean(payload));
            }
        };
    }

    /**
     * The header name is the caller's event name. The three strings become the salutation,
     * greetings and signature properties, so checkToken travels as salutation and key as
     * signature. The payload's own JsonObject is filled and set back, and the event carries this
     * single header payload.
     */
    public static VoiceEvent buildGreetingTextEvent(String eventName, String checkToken, String text, String key) {
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("UpdateCardText");
        header.setName(eventName);
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        JsonObject jsonObject = payload.getJsonObject();
        jsonObject.addProperty("salutation", checkToken);
        jsonObject.addProperty("greetings", text);
        jsonObject.addProperty("signature", key);
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        return voiceEvent;
    }

    /**
     * Same shape as buildGreetingTextEvent but with the fixed name UpdateGreeting, the festival as
     * the only varying field, and extendInfo always sent as an empty string.
     */
    public static VoiceEvent buildFestivalEvent(String event) {
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("UpdateCardText");
        header.setName("UpdateGreeting");
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        JsonObject jsonObject = payload.getJsonObject();
        jsonObject.addProperty("festival", event);
        jsonObject.addProperty("extendInfo", "");
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        return voiceEvent;
    }
}
