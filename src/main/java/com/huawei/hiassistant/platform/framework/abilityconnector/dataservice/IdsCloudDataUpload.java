package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ability.DataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传接口
 */

public abstract class IdsCloudDataUpload implements DataServiceAbilityInterface {

    /**
     * Engine lifecycle methods here only log. Subclasses build on parseCallbackInfo for server
     * replies.
     */
    private static final String TAG = "IdsCloudDataUpload";

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.info(TAG, "isInitEngineFinished");
        // This base class always reports the engine as not finished initializing.
        return false;
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
    }

    /***
     * 解析跟服务器交互的结果
     * @param callbackInfo : callbackInfo
     * @return result
     */
    protected VoiceKitMessage parseCallbackInfo(VoicekitCallbackInfo callbackInfo) {
        VoiceKitMessage voiceKitMessage = null;
        // Missing info or content gives the same -10 "access server error" result as an unusable
        // reply.
        if (callbackInfo == null || callbackInfo.getContent() == null) {
            KitLog.warn(TAG, "callbackinfo is null");
            voiceKitMessage = generateVoicekitMessage(-10, "access server error");
            return voiceKitMessage;
        }
        String response = BaseUtils.getStringFromBundle(callbackInfo.getContent(),
            "operationResponse");
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseRoot = new JSONObject(response);
                // A reply without retCode maps to -10. A missing description becomes an empty
                // string.
                voiceKitMessage = generateVoicekitMessage(
                    responseRoot.optInt("retCode", -10),
                    responseRoot.optString("description"));
            }
        } catch (JSONException e) {
            // On a parse failure the message stays null, so the fallback below applies.
            KitLog.error(TAG, "msg parse error");
        }
        // Every path returns a non-null message. Empty response and bad JSON both end here.
        if (voiceKitMessage == null) {
            voiceKitMessage = generateVoicekitMessage(-10, "access server error");
        }
        return voiceKitMessage;
    }

    private VoiceKitMessage generateVoicekitMessage(int code, String errMsg) {
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setErrorCode(code);
        voiceKitMessage.setErrorMsg(errMsg);
        return voiceKitMessage;
    }
}
