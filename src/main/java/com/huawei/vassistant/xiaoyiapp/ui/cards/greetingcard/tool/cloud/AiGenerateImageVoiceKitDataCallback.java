package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud;

import org.json.JSONObject;

/**
 * AiGenerateImageVoiceKitDataCallback
 *
 */
public interface AiGenerateImageVoiceKitDataCallback {
    /**
     * onVoiceKitDataObtained
     *
     * @param data voice kit data
     */
    void onVoiceKitDataObtained(JSONObject data);
}
