/*
 * Sends the prepared request Intents through AppManager.SDK cross-component calls, and uploads
 * through uploadDataToObs. Each raw VoicekitCallbackInfo is turned into a single JSONObject for an
 * AiGenerateImageVoiceKitDataCallback. The request methods pair a builder from
 * AiGenerateImageVoiceKitParamBuilder with a handle method through a lambda. Handlers first run
 * isResponseValid, then parse the operationResponse string and unwrap nested result fields, each
 * parsed again from text. Failures reach the callback as null, and upload success arrives as an
 * empty JSONObject.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud;

import android.content.Intent;
import android.os.BaseBundle;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AiGenerateImageVoiceKitRequestSender
 *
 */
public class AiGenerateImageVoiceKitRequestSender {

    private static final String TAG = "AiGenerateImageVoiceKitRequestSender";

    public static void sendRequest(Intent requestIntent, VoicekitCallback callback) {
        AppManager.SDK.postCrossComponent(requestIntent, callback);
    }

    /**
     * Reports null to the callback itself when the info, its content bundle or the
     * operationResponse string is missing. Callers must therefore return on false without calling
     * back again. On true the string is non-empty, and handlers read it a second time.
     */
    public static boolean isResponseValid(VoicekitCallbackInfo callbackInfo, AiGenerateImageVoiceKitDataCallback callback) {
        if (callbackInfo == null) {
            VaLog.i(TAG, "doVoiceKitRequest fail: CallbackInfo is null");
            callback.onVoiceKitDataObtained(null);
            return false;
        }

        BaseBundle content = callbackInfo.getContent();
        if (content == null) {
            VaLog.i(TAG, "doVoiceKitRequest fail: content is null");
            callback.onVoiceKitDataObtained(null);
            return false;
        }
        String jsonString = content.getString("operationResponse");
        if (jsonString == null || jsonString.isEmpty()) {
            VaLog.i(TAG, "doVoiceKitRequest fail: operationResponse is empty");
            callback.onVoiceKitDataObtained(null);
            return false;
        }
        VaLog.log(TAG, "operationResponse: {}", jsonString);
        return true;
    }

    public static void handleUploadResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        VaLog.log(TAG, "upload json is {}", callbackInfo);
        // Result code 0 means success. An upload has no payload, so an empty JSONObject marks
        // success and null marks failure, and callers tell the two apart by null alone.
        if (callbackInfo.getResultCode() != 0) {
            VaLog.log(TAG, "upload failed");
            callback.onVoiceKitDataObtained(null);
            return;
        }
        VaLog.log(TAG, "upload success");
        callback.onVoiceKitDataObtained(new JSONObject());
    }

    public static void handleObsUrlResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }
        String jsonString = callbackInfo.getContent().getString("operationResponse");
        try {
            JSONObject obj = new JSONObject(jsonString);
            // optString gives the field as text whether it was sent as a nested object or as an
            // encoded string, and gives an empty string when the field is absent. Parsing that
            // empty string throws JSONException, so a missing field ends in the null callback.
            JSONObject result = new JSONObject(obj.optString("result"));
            // The OBS upload details sit two levels down, under result and then nspResponse; only
            // that innermost object reaches the callback.
            JSONObject nspResponse = new JSONObject(result.optString("nspResponse"));
            callback.onVoiceKitDataObtained(nspResponse);
        } catch (JSONException e) {
            VaLog.error(TAG, "requestForObsUrlForImageUpload {}", "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }

    public static void handleImageGenerateResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }
        String jsonString = callbackInfo.getContent().getString("operationResponse");
        try {
            // Unlike the other handlers, this one passes on the whole operationResponse object
            // without unwrapping result.
            JSONObject result = new JSONObject(jsonString);
            callback.onVoiceKitDataObtained(result);
        } catch (JSONException e) {
            VaLog.error(TAG, "requestForAiGenerateImage {}",
                "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }

    public static void handleWaitingInfoResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }
        String jsonString = callbackInfo.getContent().getString("operationResponse");

        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject result = new JSONObject(obj.optString("result"));
            // Queue data sits under result and then waitingInfo, and only the inner waitingInfo
            // object is passed on.
            JSONObject waitingInfo = new JSONObject(result.optString("waitingInfo"));
            callback.onVoiceKitDataObtained(waitingInfo);
        } catch (JSONException e) {
            VaLog.error(TAG, "requestForAiGenerateImageWaitingInfo {}",
                "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }

    public static void handleRiskControlResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }
        String jsonString = callbackInfo.getContent().getString("operationResponse");

        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject result = new JSONObject(obj.optString("result"));
            // Moderation data is returned at the result level, and the caller reads its fields.
            callback.onVoiceKitDataObtained(result);
        } catch (JSONException e) {
            VaLog.error(TAG, "festivalCardRequestForRiskControlResult {}", "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }

    public static void handleAigcResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        // The raw callbackInfo is logged before the null check, so a null info is logged as well.
        VaLog.log(TAG, "callback {}", callbackInfo);

        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }

        String jsonString = callbackInfo.getContent().getString("operationResponse");
        VaLog.log(TAG, "operationResponse {}", jsonString);

        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject result = new JSONObject(obj.optString("result"));
            callback.onVoiceKitDataObtained(result);
        } catch (JSONException e) {
            VaLog.error(TAG, "festivalCardRequestForAigcResult {}", "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }

    /**
     * 上传图片
     *
     * @param obsUrl 获得obs Url
     * @param header 请求头
     * @param imagePath  图片路径
     */
    public static void uploadDataWithResult(String obsUrl, Map<String, String> header,
                                            String imagePath, AiGenerateImageVoiceKitDataCallback callback) {
        // Wraps the callback so that the raw upload reply is reduced to the empty-object or null
        // outcome of handleUploadResult.
        uploadDataThroughVoiceKit(obsUrl, header, imagePath,
            callbackInfo -> handleUploadResult(callback, callbackInfo));
    }

    public static void uploadDataThroughVoiceKit(String obsUrl, Map<String, String> header,
                                                  String imagePath, VoicekitCallback callback) {
        VaLog.log(TAG, "enter uploadDataThroughVoiceKit");
        AppManager.SDK.uploadDataToObs(obsUrl, header, imagePath, callback);
    }

    /**
     * 生成OBS文件url
     *
     * @param fileSize 文件大小
     * @param callbackName 回调参数
     */
    public static void requestObsUrl(long fileSize, String callbackName,
                                     AiGenerateImageVoiceKitDataCallback callback) {
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildObsUrlRequest(fileSize, callbackName);
        // The URL data reaches the caller only through handleObsUrlResult and the callback, never
        // as a return value.
        sendRequest(requestIntent, callbackInfo -> handleObsUrlResult(callback, callbackInfo));
    }

    /**
     * 请求AI头像图片生成回调
     *
     * @param callbackName 回调参数
     */
    public static void requestGenerateImage(String callbackName, String styleName,
                                            AiGenerateImageVoiceKitDataCallback callback) {
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildGenerateImageRequest(callbackName, styleName);
        sendRequest(requestIntent, callbackInfo -> handleImageGenerateResult(callback, callbackInfo));
    }

    public static void sendWaitingInfoRequest(Intent requestIntent,
                                               AiGenerateImageVoiceKitDataCallback callback) {
        // Both queue queries share this method and differ only in the intention they pass to
        // buildWaitingInfoRequest.
        sendRequest(requestIntent, callbackInfo -> handleWaitingInfoResult(callback, callbackInfo));
    }

    /**
     * 查询AI头像图片排队
     *
     * @param cardId 回调参数
     */
    public static void queryAiProfileQueue(String cardId,
                                           AiGenerateImageVoiceKitDataCallback callback) {
        // Sends intention aiProfileQueue with the card id as its parameter; queryGreetingCardQueue
        // sends greetingCardQueue instead.
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildWaitingInfoRequest(cardId,
            "aiProfileQueue");
        sendWaitingInfoRequest(requestIntent, callback);
    }

    /**
     * 查询AI文化卡片排队
     *
     * @param cardId 回调参数
     */
    public static void queryGreetingCardQueue(String cardId,
                                              AiGenerateImageVoiceKitDataCallback callback) {
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildWaitingInfoRequest(cardId,
            "greetingCardQueue");
        sendWaitingInfoRequest(requestIntent, callback);
    }

    /**
     * 查询文化卡片合规检测结果
     *
     * @param cardId 回调参数
     * @param callback 查询结果回调
     */
    public static void queryRiskControlResult(String cardId,
                                              AiGenerateImageVoiceKitDataCallback callback) {
        // Card moderation uses scenario aiWallPaper; queryAigcRiskControl sends the same request
        // with scenario aiGc.
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildRiskControlResultRequest(cardId,
            "aiWallPaper");
        sendRequest(requestIntent, callbackInfo -> handleRiskControlResult(callback, callbackInfo));
    }

    /**
     * 查询文化卡片生成结果
     *
     * @param cardId 回调参数
     * @param callback 查询结果回调
     */
    public static void queryAigcResult(String cardId, AiGenerateImageVoiceKitDataCallback callback) {
        // Uses the same aiWallPaper scenario as the card moderation query, but with the AIGC
        // builder.
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildAigcResultRequest(cardId,
            "aiWallPaper");
        sendRequest(requestIntent, callbackInfo -> handleAigcResult(callback, callbackInfo));
    }

    /**
     * 查询Smart Avatar合规检测结果
     *
     * @param cardId 回调参数
     * @param callback 查询结果回调
     */
    public static void queryAigcRiskControl(String cardId,
                                            AiGenerateImageVoiceKitDataCallback callback) {
        Intent requestIntent = AiGenerateImageVoiceKitParamBuilder.buildRiskControlResultRequest(cardId,
            "aiGc");
        // handleSmartAvatarRiskControlResult unwraps result the same way as
        // handleRiskControlResult and differs only in its log text.
        sendRequest(requestIntent, callbackInfo -> handleSmartAvatarRiskControlResult(callback, callbackInfo));
    }

    public static void handleSmartAvatarRiskControlResult(AiGenerateImageVoiceKitDataCallback callback, VoicekitCallbackInfo callbackInfo) {
        if (!isResponseValid(callbackInfo, callback)) {
            return;
        }
        String jsonString = callbackInfo.getContent().getString("operationResponse");

        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject result = new JSONObject(obj.optString("result"));
            callback.onVoiceKitDataObtained(result);
        } catch (JSONException e) {
            VaLog.error(TAG, "smartAvatarRequestForRiskControlResult {}", "doVoiceKitRequest error: JSONException");
            callback.onVoiceKitDataObtained(null);
        }
    }
}
