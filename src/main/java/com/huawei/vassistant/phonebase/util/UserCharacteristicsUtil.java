/*
 * Reports the user-characteristics switch to the platform as a System/ClientStartUp event carrying
 * one boolean in its payload, and only once privacy consent is recorded.
 */
package com.huawei.vassistant.phonebase.util;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;

/**
 * UserCharacteristicsUtil
 *
 */
public class UserCharacteristicsUtil {
    private static final String TAG = "UserCharacteristicsUtil";

    /**
     * 判断用户特征开关，默认开。
     *
     * @return 开关是否打开
     */
    public static boolean isUserCharacteristicsEnabled() {
        // A switch never written to preferences counts as on.
        return PlatformAppMgr.Storage.preferences.getBoolean("user_characteristics_switch", true);
    }

    public static void reportUserCharacteristics() {
        // Without privacy consent nothing is built or sent.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.warn(TAG, "privacy not agreed");
            return;
        }
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("System");
        header.setName("ClientStartUp");
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        // The value is read from the switch at send time, so it reflects the current preference.
        payload.getJsonObject().add("userCharacteristics", new JsonPrimitive(isUserCharacteristicsEnabled()));
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);

        // The single-event VoiceEvent is serialized with Gson and handed to the platform message
        // channel as JSON text.
        PlatformAppMgr.message.sendEvent(GsonUtils.toJson(voiceEvent));
    }
}
