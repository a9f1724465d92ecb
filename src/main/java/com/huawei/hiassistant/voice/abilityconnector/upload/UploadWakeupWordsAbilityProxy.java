/*
 * Builds a wakeup-word upload request and hands it to UploadRequestClient. uploadWakeupWords
 * queues its work on the upload thread. There it checks privacy agreement, callback and non-empty
 * inputs, then parses the message as a JSON object into the payload and fills a WakeUpHeader and
 * the session. createBundle, getConnectAddress and buildAuthRequest then produce the bundle, URL
 * and auth request that the client uploads. Input errors go to the callback as error code 5
 * through notifyUploadWakeupResult. The client is created in the constructor and released by
 * destroy.
 */
package com.huawei.hiassistant.voice.abilityconnector.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.WakeUpHeader;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.UploadWakeupWordsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.Optional;

/**
 * 上传shot模块调用实现层
 */
public class UploadWakeupWordsAbilityProxy implements UploadWakeupWordsAbilityInterface {
    private static final String TAG = "UploadAbilityProxy";

    /**
     * messageType value for which uploadWakeupWords blanks the session deviceId and hwUid and sets
     * the mask flag.
     */
    private static final String MESSAGE_TYPE_VPR = "6";

    /**
     * Created once in the constructor from the app context and released by destroy; uploads are
     * skipped if it is null.
     */
    private UploadRequestClient uploadRequestClient;

    public UploadWakeupWordsAbilityProxy() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        uploadRequestClient = new UploadRequestClient(appContext);
    }

    /**
     * Picks the auth type "authCode" when the SDK config supports auth codes, otherwise "common",
     * and records the address the request will connect to.
     */
    private AuthRequest buildAuthRequest(String connectAddress) {
        boolean isSupportAuthCode = IAssistantConfig.getInstance().sdkConfig().isSupportAuthCode();
        AuthRequest request = CommonDataUtil.createAuthRequest(isSupportAuthCode ? "authCode" : "common");
        request.setConnectAddress(connectAddress);
        return request;
    }

    /**
     * requestBody is a JSON snapshot of dialogRequestParam taken now, so changes made after this
     * call do not reach it. Numeric session ids are stringified, e.g. dialogId 7 becomes "7".
     * requestType is set only when the businessType recognize context equals "AiAssistant"; a
     * missing businessType becomes "" and the key is left out.
     */
    private Bundle createBundle(DialogRequestParam dialogRequestParam, String requestEvent) {
        Bundle uploadBundle = new Bundle();
        String businessType = VoiceKitSdkContext.getInstance().getRecognizeContext("businessType", String.class).orElse("");
        if (TextUtils.equals("AiAssistant", businessType)) {
            uploadBundle.putString("requestType", "AiAssistant");
        }
        uploadBundle.putString("requestBody", GsonUtils.toJson(dialogRequestParam));
        uploadBundle.putString("sessionId", dialogRequestParam.getSession().getSessionId());
        uploadBundle.putString("agentId", dialogRequestParam.getSession().getAgentId());
        uploadBundle.putString("interactionId", String.valueOf(dialogRequestParam.getSession().getInteractionId()));
        uploadBundle.putString("messageId", String.valueOf(dialogRequestParam.getSession().getMessageId()));
        uploadBundle.putString("dialogId", String.valueOf(dialogRequestParam.getSession().getDialogId()));
        uploadBundle.putString("requestEvent", requestEvent);

        return uploadBundle;
    }

    /**
     * Resolves the upload URL through GrsHelper.getTrsAddress from app context, real-machine
     * status and device name; uploadWakeupWords uses it both as the auth connect address and as
     * recognizeUrl.
     */
    private String getConnectAddress() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        boolean isRelMachine = RealMachineStatusManager.getInstance().isRealMachineStatus();
        String device = DeviceUtil.getDeviceName();
        return GrsHelper.getInstance().getTrsAddress(context, isRelMachine, device);
    }

    /**
     * Checks run in order: privacy, then callback, then arguments. Privacy and null-callback
     * failures only log, since there is no caller notice for them. Empty message or openId reports
     * error 5 to the callback.
     */
    private boolean isCanUploadWakeupWords(String message, String openId, VoicekitCallback callBack) {
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
            KitLog.error(TAG, "privacy no pass");
            return false;
        }
        if (callBack == null) {
            KitLog.error(TAG, "uploadWakeupWords callBack is Null");
            return false;
        }
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(openId)) {
            KitLog.error(TAG, "uploadWakeupWords invalid parameter");
            notifyUploadWakeupResult(callBack, 5, "wakeupWords");
            return false;
        }
        return true;
    }

    /**
     * The wakeupWord argument is stored under the "event" key alongside the error code; a null
     * callback is ignored.
     */
    private void notifyUploadWakeupResult(VoicekitCallback callBack, int errorCode, String wakeupWord) {
        Bundle bundle = new Bundle();
        bundle.putString("event", wakeupWord);
        VoicekitCallbackInfo callbackInfo = new VoicekitCallbackInfo(errorCode, bundle);
        Optional.ofNullable(callBack).ifPresent(call -> call.onCallback(callbackInfo));
    }

    @Override
    public void destroy() {
        // Does nothing if the client was never created.
        if (uploadRequestClient != null) {
            uploadRequestClient.release();
        }
    }

    @Override
    public void initConnector() {

    }

    /**
     * Always true, because there is no separate engine initialization to wait for.
     */
    @Override
    public boolean isInitEngineFinished() {
        return true;
    }

    @Override
    public void uploadWakeupWords(String message, String openId, VoicekitCallback callback) {
        // A zero delay still queues the work, so this method returns at once and every check,
        // parse and upload happens on the upload thread.
        AbilityConnectorThread.UploadWakeupWords.THREAD.postDelayed(() -> {
            KitLog.debug(TAG, "uploadWakeupWords");
            if (!isCanUploadWakeupWords(message, openId, callback)) {
                return;
            }
            // The session of this fresh request param supplies the dialogId used in the header;
            // the header also gets a new UUID per call.
            DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
            WakeUpHeader header = new WakeUpHeader(
                "Upload",
                "Wakeup",
                UuidUtils.getUuid(),
                String.valueOf(dialogRequestParam.getSession().getDialogId()));
            Payload payload = new Payload();
            boolean isHeaderDeviceIdMask = false;
            try {
                // Malformed text throws JsonParseException, and a non-object top level such as
                // "[1]" makes getAsJsonObject throw IllegalStateException; both end in the catch
                // below.
                JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                payload.setJsonObject(jsonObject);
                JsonElement messageType = jsonObject.get("messageType");
                KitLog.info(TAG, "messageType = " + (messageType == null ? "null" : messageType.getAsString()));
                // A non-primitive messageType makes getAsString throw IllegalStateException or
                // UnsupportedOperationException, which the same catch handles. For
                // MESSAGE_TYPE_VPR the session deviceId and hwUid are blanked and the mask flag is
                // set. The flag is later copied into the auth request and the bundle.
                if (messageType != null && MESSAGE_TYPE_VPR.equals(messageType.getAsString())) {
                    isHeaderDeviceIdMask = true;
                    Session session = dialogRequestParam.getSession();
                    session.setDeviceId("");
                    session.setHwUid("");
                }
            } catch (IllegalStateException | UnsupportedOperationException | JsonParseException exception) {
                KitLog.error(TAG, "Illegal json");
                // The same code 5 as for empty arguments, so callers cannot tell a bad JSON
                // message from a missing one.
                notifyUploadWakeupResult(callback, 5, "wakeupWords");
                return;
            }
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            headerPayload.setPayload(payload);
            // Same object that was parsed above; it is read back for the deviceId3rd lookup.
            final JsonObject jsonObject = payload.getJsonObject();
            dialogRequestParam.getSession().setExperiencePlan(true);
            if (TextUtils.isEmpty(dialogRequestParam.getSession().getAppId())) {
                // The appId is filled from the message's deviceId3rd only when the session has
                // none, so an existing appId is kept. A non-primitive deviceId3rd is skipped.
                Optional.ofNullable(jsonObject)
                        .filter(param -> param.get("deviceId3rd") instanceof JsonPrimitive)
                        .ifPresent(param -> dialogRequestParam.getSession().setAppId(param.get("deviceId3rd").getAsString()));
            }

            // Must happen before createBundle, because the bundle's requestBody serializes
            // dialogRequestParam at that moment.
            dialogRequestParam.setWakeupWordEvent(headerPayload);
            dialogRequestParam.setEvents(null);
            dialogRequestParam.setContexts(null);
            //请求Bundle
            Bundle uploadBundle = createBundle(dialogRequestParam, "wakeupWords");
            //connectAddress
            String connectAddress = getConnectAddress();
            //authRequest
            AuthRequest authRequest = buildAuthRequest(connectAddress);
            // Set before the auth request is serialized into authRequestBody, so both that JSON
            // and the bundle flag carry the same mask value.
            authRequest.setDeviceIdMask(isHeaderDeviceIdMask);
            //authRequest
            uploadBundle.putString("authRequestBody", GsonUtils.toJson(authRequest));
            uploadBundle.putString("recognizeUrl", connectAddress);
            uploadBundle.putBoolean("isHeaderDeviceIdMask", isHeaderDeviceIdMask);
            //开始上传
            if (uploadRequestClient != null) {
                // The callback is handed over, so the client reports the upload result.
                uploadRequestClient.upload(callback, authRequest, uploadBundle, openId);
            }
        }, 0);
    }
}
