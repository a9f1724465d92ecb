/*
 * Builds the Intent requests for cross-component calls that ask for an upload URL, start AI image
 * generation, and poll for queue, moderation and generation results. Each builder first calls
 * addSenderReceiver, then sets messageName and event "postFile". It fills a JsonObject with
 * addCommonDeviceInfo plus a category and request fields, and stores that object's string form in
 * the OperationMsg extra. AiGenerateImageVoiceKitRequestSender sends these Intents and pairs each
 * one with a response handler.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.cloud;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Locale;
import java.util.TimeZone;

/**
 * AiGenerateImageVoiceKitParamBuilder
 *
 */
public class AiGenerateImageVoiceKitParamBuilder {

    private static final String TAG = "AiGenerateImageVoiceKitParamBuilder";

    private static final String HIVISION = "hivision";

    /**
     * Adds the device and locale fields that every request carries. time is the moment the request
     * is built, in epoch milliseconds, so an Intent that is reused keeps that moment. timeZone is
     * the short, non-daylight display name of the default zone, and language is the default
     * locale's language code.
     */
    public static void addCommonDeviceInfo(JsonObject operationInfoJson) {
        operationInfoJson.addProperty("deviceUdid", DeviceUtil.getCompatUdid());
        operationInfoJson.addProperty("deviceName", DeviceUtil.getDeviceModel());
        operationInfoJson.addProperty("romVer", PropertyUtil.getBuildVersion());
        operationInfoJson.addProperty("timeZone",
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        operationInfoJson.addProperty("time", System.currentTimeMillis());
        operationInfoJson.addProperty("language", Locale.getDefault().getLanguage());
        operationInfoJson.addProperty("deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
    }

    public static void addSenderReceiver(Intent requestIntent) {
        requestIntent.putExtra("sender", "assistantApp");
        // Locale.ENGLISH keeps the uppercase mapping independent of the device locale, so the
        // receiver name is the same on every device.
        requestIntent.putExtra("receiver", HIVISION.toUpperCase(Locale.ENGLISH));
    }

    /**
     * 生成ObsUrl请求参数
     *
     * @param fileSize 文件大小
     * @param callbackName 回调参数
     * @return 请求参数
     */
    public static Intent buildObsUrlRequest(long fileSize, String callbackName) {
        VaLog.log(TAG, "generateObsUrlRequestParams");
        Intent requestIntent = new Intent();
        addSenderReceiver(requestIntent);
        requestIntent.putExtra("messageName", "getUploadUrl");
        requestIntent.putExtra("event", "postFile");
        JsonObject operationInfoJson = new JsonObject();
        addCommonDeviceInfo(operationInfoJson);
        operationInfoJson.addProperty("category", "getFileUploadInfo");
        // buildGenerateImageRequest also sends its callbackName under imageId.
        operationInfoJson.addProperty("imageId", callbackName);
        // The size is added as a JSON number, not a string.
        operationInfoJson.addProperty("imageSize", fileSize);
        requestIntent.putExtra("OperationMsg", operationInfoJson.toString());
        return requestIntent;
    }

    /**
     * 生成获取AI生成图片请求参数
     *
     * @param callbackName 回调参数
     * @param styleName hwId
     * @return 请求参数
     */
    public static Intent buildGenerateImageRequest(String callbackName, String styleName) {
        VaLog.log(TAG, "generateAIGenerateImageRequestParams");
        Intent requestIntent = new Intent();
        addSenderReceiver(requestIntent);
        requestIntent.putExtra("messageName", "generateImage");
        requestIntent.putExtra("event", "postFile");
        JsonObject operationInfoJson = new JsonObject();
        addCommonDeviceInfo(operationInfoJson);
        operationInfoJson.addProperty("category", "generateImage");
        operationInfoJson.addProperty("imageId", callbackName);
        operationInfoJson.addProperty("intention", "aiProfile");
        // styleName is sent under the hwId key.
        operationInfoJson.addProperty("hwId", styleName);
        requestIntent.putExtra("OperationMsg", operationInfoJson.toString());
        VaLog.log(TAG, "operationInfoJson is {}", operationInfoJson);
        return requestIntent;
    }

    /**
     * 生成获取文化卡片排队请求参数
     *
     * @param cardId 回调参数
     * @param intention 查询意图
     * @return 请求参数
     */
    public static Intent buildWaitingInfoRequest(String cardId, String intention) {
        VaLog.log(TAG, "generateWaitingInfoRequestParams");
        Intent requestIntent = new Intent();
        addSenderReceiver(requestIntent);
        // The waiting-info, moderation and AIGC builders share messageName cvQueue and category
        // imageInfoQuery; they differ only in intention, parameter and, for AIGC, callingUid.
        requestIntent.putExtra("messageName", "cvQueue");
        requestIntent.putExtra("event", "postFile");
        JsonObject operationInfoJson = new JsonObject();
        addCommonDeviceInfo(operationInfoJson);
        operationInfoJson.addProperty("category", "imageInfoQuery");
        operationInfoJson.addProperty("intention", intention);
        // Here parameter is the bare cardId, whereas the moderation and AIGC builders send a
        // serialized JSON object.
        operationInfoJson.addProperty("parameter", cardId);
        requestIntent.putExtra("OperationMsg", operationInfoJson.toString());
        return requestIntent;
    }

    /**
     * 生成获取文化卡片合规检测结果请求参数
     *
     * @param cardId 回调参数
     * @param scenario 生成端
     * @return 请求参数
     */
    public static Intent buildRiskControlResultRequest(String cardId, String scenario) {
        VaLog.log(TAG, "generateRiskControlResultRequestParams");
        Intent requestIntent = new Intent();
        addSenderReceiver(requestIntent);
        requestIntent.putExtra("messageName", "cvQueue");
        requestIntent.putExtra("event", "postFile");
        JsonObject operationInfoJson = new JsonObject();
        addCommonDeviceInfo(operationInfoJson);
        operationInfoJson.addProperty("category", "imageInfoQuery");
        operationInfoJson.addProperty("intention", "imageModerationQuery");
        JsonObject parameterJson = new JsonObject();
        parameterJson.addProperty("scenario", scenario);
        parameterJson.addProperty("imageIds", cardId);
        // The nested object is serialized first, so once OperationMsg is written out, parameter is
        // a JSON string that holds scenario and imageIds rather than a nested object.
        operationInfoJson.addProperty("parameter", GsonUtils.toJson(parameterJson));
        requestIntent.putExtra("OperationMsg", operationInfoJson.toString());
        VaLog.log(TAG, "risk control request operationInfoJson is {}",
                operationInfoJson);
        return requestIntent;
    }

    /**
     * 生成获取文化卡片生成结果请求参数
     *
     * @param cardId 回调参数
     * @param scenario 生成端
     * @return 请求参数
     */
    public static Intent buildAigcResultRequest(String cardId, String scenario) {
        VaLog.log(TAG, "generateAigcResultRequestParams");
        Intent requestIntent = new Intent();
        addSenderReceiver(requestIntent);
        requestIntent.putExtra("messageName", "cvQueue");
        requestIntent.putExtra("event", "postFile");
        JsonObject operationInfoJson = new JsonObject();
        addCommonDeviceInfo(operationInfoJson);
        operationInfoJson.addProperty("category", "imageInfoQuery");
        operationInfoJson.addProperty("intention", "aiGcQuery");
        // Only the AIGC query adds callingUid.
        operationInfoJson.addProperty("callingUid", "hivoice");
        JsonObject parameterJson = new JsonObject();
        parameterJson.addProperty("scenario", scenario);
        parameterJson.addProperty("imageIds", cardId);
        // The parameter is encoded the same way as in buildRiskControlResultRequest.
        operationInfoJson.addProperty("parameter", GsonUtils.toJson(parameterJson));
        requestIntent.putExtra("OperationMsg", operationInfoJson.toString());
        VaLog.log(TAG, "aigc request operationInfoJson is {}",
                operationInfoJson);
        return requestIntent;
    }
}
