/*
 * Sends a link-click dialog event to the assistant SDK for cards that know the clicked link,
 * intent and ability. Implementers supply those values; updateVoiceEvent checks them, builds one
 * header and payload, places it in both the contexts and events of a VoiceEvent, sends its JSON,
 * and then clears the screen.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.common;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * updataEventData更新
 *
 */

public interface UpDateEventInterface {
    /**
     * 获取能力id
     *
     * @return abilityid
     */
    String getAbility();

    /**
     * 获取linkClick更新链接
     *
     * @return 点击的链接
     */
    String getLinkClick();

    /**
     * 获取intendId
     *
     * @return intendId
     */
    String getIntendId();

    /**
     * 设置事件类型
     *
     * @param iid 事件类型
     */

    default void setEventType(JsonArray iid) {}

    /**
     * 获取事件类型
     *
     * @return 事件类型
     */
    default JsonArray getEventType() {
        // Returning null leaves type out of the event params; the default setEventType stores
        // nothing, so a type is sent only when both methods are overridden.
        return null;
    }

    /**
     * 获取intentName
     *
     * @return intentName
     */
    String getIntentName();

    /**
     * 更新VoiceEvent中的URL
     *
     * @param cardType typeValue
     */
    default void updateVoiceEvent(String cardType) {
        // All four values must be non-empty; if any is missing, no event is sent and the screen is
        // not cleared.
        if (TextUtils.isEmpty(getLinkClick()) || TextUtils.isEmpty(getIntentName())
                || TextUtils.isEmpty(getIntendId()) || TextUtils.isEmpty(getAbility())) {
            return;
        }
        Header header = new Header();
        header.setNamespace("User");
        header.setName("User-DlgEvent");
        Payload payload = new Payload();
        JsonObject jsonObject = payload.getJsonObject();
        jsonObject.addProperty("requestType", "linkClickedCpData");
        jsonObject.addProperty("prevIntent", getIntentName());
        jsonObject.addProperty("prevIntentId", getIntendId());
        JsonObject params = new JsonObject();
        params.addProperty("cardType", cardType);
        JsonArray iid = getEventType();
        // params ends up holding cardType, optional type, linkClickedURL and abilityId, nested
        // next to requestType, prevIntent and prevIntentId.
        if (iid != null) {
            params.add("type", iid);
        }
        params.addProperty("linkClickedURL", getLinkClick());
        params.addProperty("abilityId", getAbility());
        jsonObject.add("params", params);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent event = new VoiceEvent();
        event.getContexts().add(headerPayload);
        event.getEvents().add(headerPayload);
        // The whole event is serialized with GsonUtils and handed to the SDK as a JSON string; the
        // clear-screen message is posted only after this call returns.
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(event));

        //清屏
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.CLEAR_SCREEN);
    }

    /**
     * 获取页面url
     *
     * @return pageUrl
     */
    String getPageUrl();
}
