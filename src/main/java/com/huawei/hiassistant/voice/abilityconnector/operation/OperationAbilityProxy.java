package com.huawei.hiassistant.voice.abilityconnector.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.KitOperationInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceErrorCode;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hms.network.httpclient.Submit;

import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 北向postMessage/updateUserData的实现：消息以事件发往云侧（与识别同一地址、同一令牌），云侧的应答交给回调。
 * The intent names the message (messageName, sender, receiver, and huaweiAT/uid of the account
 * when the caller has them); its OperationMsg JSON is the request content. The first JSON part of
 * the answer goes to the callback whole, as "operationResponse", with its errorCode as result code;
 * a failure before an answer comes back with the kit's error code and no operationResponse.
 */
public class OperationAbilityProxy implements KitOperationInterface {
    private static final String TAG = "OperationAbilityProxy";

    private final HttpReqSender httpReqSender = new HttpReqSender();

    @Override
    public void postMessage(Intent intent, VoicekitCallback callback) {
        KitLog.info(TAG, "postMessage");
        AtomicBoolean isAnswered = new AtomicBoolean();
        if (intent == null) {
            answer(callback, isAnswered, HiVoiceErrorCode.ERROR_INPUT_PARAMETER, null);
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            answer(callback, isAnswered, HiVoiceErrorCode.NETWORK_NOT_AVAILABLE, null);
            return;
        }
        String messageName = SecureIntentUtil.getSecureIntentString(intent, "messageName");
        String huaweiAt = SecureIntentUtil.getSecureIntentString(intent, "huaweiAT");
        String uid = SecureIntentUtil.getSecureIntentString(intent, "uid");
        DialogRequestParam dialogRequestParam =
            new DialogRequestParam(CommonDataUtil.getSessionInstanceWithInitialData(null));
        dialogRequestParam.getSession().setMessageName(messageName)
            .setSender(SecureIntentUtil.getSecureIntentString(intent, "sender"))
            .setReceiver(SecureIntentUtil.getSecureIntentString(intent, "receiver"));
        if (intent.hasExtra("agentId")) {
            dialogRequestParam.getSession().setAgentId(SecureIntentUtil.getSecureIntentString(intent, "agentId"));
        }
        if (!TextUtils.isEmpty(huaweiAt) && !TextUtils.isEmpty(uid)) {
            dialogRequestParam.getSession().setHuaweiAT(huaweiAt).setHwUid(uid);
        }
        // The user data of updateUserData is the content when the message has no OperationMsg.
        String content = intent.hasExtra("OperationMsg") ? SecureIntentUtil.getSecureIntentString(intent,
            "OperationMsg") : SecureIntentUtil.getSecureIntentString(intent, "userData");
        dialogRequestParam.setContent(GsonUtils.toBean(content, JsonObject.class));
        Bundle bundle = CloudAbilityProxy.createBundle(dialogRequestParam,
            TextUtils.isEmpty(messageName) ? "postMessage" : messageName);
        bundle.putString("messageName", messageName);
        bundle.putString("receiver", dialogRequestParam.getSession().getReceiver());
        String connectAddress = GrsHelper.getInstance().getTrsAddress(context,
            RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil.getDeviceName());
        AuthRequest authRequest = CommonDataUtil.createAuthRequest(
            IAssistantConfig.getInstance().sdkConfig().isSupportAuthCode() ? "authCode" : "common");
        authRequest.setConnectAddress(connectAddress);
        bundle.putString("recognizeUrl", connectAddress);
        bundle.putString("authRequestBody", GsonUtils.toJson(authRequest));
        // The message goes out with the token of the same auth request as recognition, fetched first
        // when none is held.
        AccessTokenManager.getInstance().getAccessToken(authRequest, new AccessTokenListener() {
            @Override
            public void onSuccess(String token, String tokenUid) {
                httpReqSender.doPostEventStringAsync(new OperationRspCallback(callback, isAnswered), bundle);
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                KitLog.error(TAG, "no token: " + errorInfo.getErrorCode());
                answer(callback, isAnswered, errorInfo.getErrorCode(), null);
            }
        });
    }

    @Override
    public void updateUserData(Intent intent, String userData, VoicekitCallback callback) {
        Intent dataIntent = intent == null ? new Intent() : intent;
        dataIntent.putExtra("userData", userData);
        postMessage(dataIntent, callback);
    }

    /**
     * Each request is answered once: by its first JSON part, else by its failure.
     */
    private static void answer(VoicekitCallback callback, AtomicBoolean isAnswered, int resultCode,
        JSONObject response) {
        if (callback == null || isAnswered.getAndSet(true)) {
            return;
        }
        KitLog.info(TAG, "answer " + resultCode);
        Bundle content = new Bundle();
        if (response != null) {
            content.putString("operationResponse", response.toString());
        }
        callback.onCallback(new VoicekitCallbackInfo(resultCode, content));
    }

    private static class OperationRspCallback extends HttpRspCallback {
        private final VoicekitCallback callback;

        private final AtomicBoolean isAnswered;

        OperationRspCallback(VoicekitCallback callback, AtomicBoolean isAnswered) {
            this.callback = callback;
            this.isAnswered = isAnswered;
        }

        @Override
        public void onError(Submit submit, Exception e, int reqId, String event, Bundle initData) {
            answer(callback, isAnswered, e instanceof SocketTimeoutException ? HiVoiceErrorCode.ERROR_NETWORK_TIMEOUT
                : HiVoiceErrorCode.NETWORK_NOT_AVAILABLE, null);
        }

        /**
         * A non-numeric errorCode counts as 0, as in the recognizer's answers.
         */
        @Override
        public void onParseData(Map headers, JSONObject responseBody, String event, Bundle initData) {
            int errorCode = 0;
            try {
                errorCode = Integer.parseInt(responseBody.optString("errorCode", "0"));
            } catch (NumberFormatException e) {
                KitLog.warn(TAG, "error code parseInt exception");
            }
            answer(callback, isAnswered, errorCode, responseBody);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle initData) {
            boolean isSuccessful = response != null && response.get() != null && response.get().isSuccessful();
            answer(callback, isAnswered, isSuccessful ? HiVoiceErrorCode.OTHER_TYPE_ERROR
                : HiVoiceErrorCode.ERROR_NETWORK, null);
        }

        @Override
        public void onParseCompleted(String event, Bundle initData) {
            answer(callback, isAnswered, HiVoiceErrorCode.OTHER_TYPE_ERROR, null);
        }
    }
}
