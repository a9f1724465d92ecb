/*
 * Builds operation-record JSON messages about user actions and feedback and posts them to another
 * component through the assistant SDK. Each builder wraps its fields in an operationRecord object
 * holding recordType and xDataRecord, then passes the string to reportCommonEvent, which goes
 * through sendOperationMsg. That method makes sure the SDK is initialised, packs message name,
 * sender, receiver, payload and any extra parameters into Intent extras, and posts the Intent.
 * When authorization is requested, the post waits for an asynchronous HMS access-info lookup that
 * adds the user id and token. The SDK's result for each post is only logged through onCallback.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * DauReportUtil
 *
 */
public class DauReportUtil {
    private static final String TAG = DauReportUtil.class.getSimpleName();

    private static String getTag() {
        return TAG;
    }

    /**
     * Single path used by both the direct send and the send after authorization, so both end in
     * postCrossComponent with the same receiver and message name.
     */
    private static void forwardIntent(Intent intent, String receiver, String msgName) {
        postCrossComponent(intent, receiver, msgName);
    }

    /**
     * Returns a record of type 494 whose xDataRecord holds time, device and session identifiers
     * plus the given action type; deviceCategory is upper-case PAD or PHONE here.
     */
    private static JsonObject buildActionTypeRecord(String actionType) {
        JsonObject xDataRecord = new JsonObject();
        long currentTimeMillis = System.currentTimeMillis();
        xDataRecord.addProperty("clientTime", currentTimeMillis);
        xDataRecord.addProperty("deviceId", IaUtils.getUdid());
        xDataRecord.addProperty("appId", IaUtils.getUserUuid());
        xDataRecord.addProperty("sessionId", BusinessSession.getSessionId());
        xDataRecord.addProperty("deviceCategory", IaUtils.isTabletDevice() ? "PAD" : "PHONE");
        xDataRecord.addProperty("deviceModel", SystemPropertiesEx.get("ro.build.product", ""));
        xDataRecord.addProperty("packageName", AppConfig.getAppContext().getPackageName());
        xDataRecord.addProperty("actionType", actionType);

        JsonObject dauOperationRecord = new JsonObject();
        dauOperationRecord.addProperty("recordType", 494);
        dauOperationRecord.add("xDataRecord", xDataRecord);

        JsonObject operationMsg = new JsonObject();
        operationMsg.add("operationRecord", dauOperationRecord);
        return operationMsg;
    }

    /**
     * callback
     *
     * @param receiver  receiver
     * @param msgName msgName
     * @param callBackInfo callBackInfo
     */
    public static void onCallback(String receiver, String msgName, VoicekitCallbackInfo callBackInfo) {
        // A null result only logs a warning; otherwise the result code is logged at debug level
        // and nothing else happens.
        if (callBackInfo == null) {
            VaLog.warn(TAG, "empty callBackInfo");
            return;
        }
        VaLog.d(TAG, String.format(Locale.ROOT,
                "onCallback resultCode=%d, receiver=%s, msgName=%s", callBackInfo.getResultCode(), receiver, msgName));
    }

    private static void postCrossComponent(Intent intent, String receiver, String msgName) {
        // The SDK's result callback is bound to this receiver and message name, so onCallback can
        // log which message the result belongs to.
        AppManager.SDK.postCrossComponent(intent, (resultCallback) -> onCallback(receiver, msgName, resultCallback));
    }

    /**
     * postCrossComponentWithInit
     *
     * @param intent  intent
     * @param receiver  receiver
     * @param msgName msgName
     */
    public static void postCrossComponentWithInit(Intent intent, String receiver, String msgName) {
        // If the SDK is not ready, AppAdapter.onCreate runs first so the post has an SDK to go
        // through; sendOperationMsg does the same.
        if (!AppManager.SDK.isSdkReady()) {
            AppAdapter.getInstance().onCreate();
        }
        // A null or empty receiver or message name becomes an empty string before posting;
        // postCrossComponent itself does no such replacement.
        String receiverName = TextUtils.isEmpty(receiver) ? "" : receiver;
        String msgNameStr = TextUtils.isEmpty(msgName) ? "" : msgName;
        postCrossComponent(intent, receiverName, msgNameStr);
    }

    /**
     * reportOperationMsg
     *
     * @param actionType actionType
     */
    public static void reportOperationMsg(String actionType) {
        // Without a network the record is dropped, not queued; the other report methods here send
        // whatever the network state.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.warn(TAG, "reportOperationMsg: network unavailable");
            return;
        }
        VaLog.info(TAG, "reportActionTypeMsg actionType={}", actionType);
        String operationMsg = buildActionTypeRecord(actionType).toString();
        String receiver = "huaMountain";
        String msgName = "operationRecordMessage";
        reportCommonEvent(operationMsg, receiver, msgName, false);
    }

    /**
     * reportAiCallLike
     */
    public static void reportAiCallLike() {
        // A like with no feedback text and no briefs or records, so aiCallRecords is sent as an
        // empty object.
        reportAiCallFeedback("", null, null, true /* 点赞 */);
    }

    /**
     * reportAiCallFeedback
     *
     * @param feedback feedback
     * @param briefs briefs
     * @param records records
     * @param isLike isLike
     * */
    public static void reportAiCallFeedback(String feedback, JsonArray briefs, JsonArray records, boolean isLike) {
        JsonObject xDataRecord = new JsonObject();

        long currentTimeMillis = System.currentTimeMillis();
        xDataRecord.addProperty("clientTime", currentTimeMillis);
        xDataRecord.addProperty("sessionId", BusinessSession.getSessionId());
        // Unlike buildActionTypeRecord, the category here is lower-case pad or phone, and the
        // model comes from Build.MODEL, falling back to Build.PRODUCT when that is empty.
        xDataRecord.addProperty("deviceCategory", IaUtils.isTabletDevice() ? "pad" : "phone");
        String deviceModel = Build.MODEL;
        xDataRecord.addProperty("deviceModel", TextUtils.isEmpty(deviceModel) ? Build.PRODUCT : deviceModel);
        xDataRecord.addProperty("packageName", AppConfig.getAppContext().getPackageName());
        // isLike is sent as a Chinese like or dislike label, not as a boolean.
        xDataRecord.addProperty("aiCallLikeOrNot", isLike ? "点赞" : "点踩");
        xDataRecord.addProperty("aiCallFeedBack", feedback);

        JsonObject aiCallRecords = new JsonObject();
        // Null arrays are left out of aiCallRecords instead of being written as JSON null.
        if (briefs != null) {
            aiCallRecords.add("brief", briefs);
        }
        if (records != null) {
            aiCallRecords.add("records", records);
        }
        xDataRecord.add("aiCallRecords", aiCallRecords);

        JsonObject dauOperationRecord = new JsonObject();
        dauOperationRecord.addProperty("recordType", 496);
        dauOperationRecord.add("xDataRecord", xDataRecord);

        JsonObject operationMsg = new JsonObject();
        operationMsg.add("operationRecord", dauOperationRecord);
        String receiver = "huaMountain";
        String msgName = "commonEventMessage";
        reportCommonEvent(operationMsg.toString(), receiver, msgName, false);
    }

    /**
     * reportLikeOrDislike
     *
     * @param likeOrDislike likeOrDislike
     * */
    public static void reportLikeOrDislike(String likeOrDislike) {
        // Delegates with an empty extInfo and reasonInfo, so both keys are still present in the
        // record.
        reportLikeOrDislikeDetail(likeOrDislike, "", "");
    }

    /**
     * reportLikeOrDislikeDetail
     *
     * @param likeOrDislike likeOrDislike
     * @param extInfo extInfo
     * @param reasonInfo reasonInfo
     * */
    public static void reportLikeOrDislikeDetail(String likeOrDislike, String extInfo, String reasonInfo) {
        VaLog.info(TAG, "reportLikeOrDislikeMsg likeOrDislike={},extInfo={},reasonInfo={}",
            likeOrDislike, extInfo, reasonInfo);
        JsonObject dauData = new JsonObject();

        String userUuid = IaUtils.getUserUuid();
        dauData.addProperty("appId", userUuid);

        String sessionId = BusinessSession.getSessionId();
        dauData.addProperty("sessionId", sessionId);

        // Interaction and dialog ids are sent in their string form.
        String interactionId = String.valueOf(BusinessDialog.getInteractionId());
        dauData.addProperty("interactionId", interactionId);

        String dialogId = String.valueOf(BusinessDialog.getDialogId());
        dauData.addProperty("dialogId", dialogId);

        String intentName = BusinessSession.getIntentName();
        dauData.addProperty("intent", intentName);

        dauData.addProperty("likeOrDislike", likeOrDislike);
        dauData.addProperty("extInfo", extInfo);
        dauData.addProperty("reasonInfo", reasonInfo);

        JsonObject dauOperationRecord = new JsonObject();
        // Record type 495 is used for like or dislike, next to 494 for action types and 496 for AI
        // call feedback.
        dauOperationRecord.addProperty("recordType", 495);
        dauOperationRecord.add("xDataRecord", dauData);

        JsonObject operationMsg = new JsonObject();
        operationMsg.add("operationRecord", dauOperationRecord);

        String receiver = "huaMountain";
        String msgName = "commonEventMessage";
        reportCommonEvent(operationMsg.toString(), receiver, msgName, false);
    }

    public static void reportCommonEvent(String operationMsg, String receiver, String msgName,
        boolean needAuthFlag) {
        // Passes no extension parameters; every report method in this class reaches here with
        // needAuthFlag false.
        sendOperationMsg(operationMsg, receiver, msgName, needAuthFlag, null);
    }

    public static void sendOperationMsg(String operationMsg, String receiver, String msgName,
        boolean needAuthFlag, Map<String, String> extensionParams) {
        if (!AppManager.SDK.isSdkReady()) {
            AppAdapter.getInstance().onCreate();
        }

        VaLog.info(TAG, "reportOperationMsg operationMsg={}", operationMsg);
        Intent intent = new Intent();
        intent.putExtra("messageName", msgName);
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", receiver);
        intent.putExtra("OperationMsg", operationMsg);
        if (extensionParams != null) {
            // Each extension entry becomes a string extra, and an entry whose key matches one of
            // the fixed extras above overwrites it.
            extensionParams.forEach(intent::putExtra);
        }

        if (needAuthFlag) {
            Context context = AppConfig.getAppContext();
            // The Intent is captured by the listener and only posted from onSuccess, so the post
            // waits for the lookup result.
            InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(context, new HmsListener() {
                @Override
                public void onFail() {
                    VaLog.d(getTag(), "requestAccessInfoAsynchronous failed");
                }

                @Override
                public void onSuccess(Optional<AuthHuaweiIdConversion> huaweiIdConversionOptional) {
                    VaLog.d(getTag(), "requestAccessInfoAsynchronous success");
                    // An empty result also drops the message; when a result is present, the uid
                    // and the access token are added before forwarding.
                    if (huaweiIdConversionOptional.isPresent()) {
                        intent.putExtra("uid", huaweiIdConversionOptional.get().getUid());
                        intent.putExtra("huaweiAT", huaweiIdConversionOptional.get().getAccessToken());
                        forwardIntent(intent, receiver, msgName);
                    }
                }
            });
        } else {
            forwardIntent(intent, receiver, msgName);
        }
    }
}
