/*
 * Requests one page of app package names from a cloud dialog component and reports them through
 * the caller's callback. requestAppCenterList checks the page number, then posts across components
 * an Intent from createAppListIntent that carries the JSON message from buildOperationMessage. The
 * asynchronous reply reaches handleCallback, which pulls the "operationResponse" string from the
 * reply bundle, parses its "operationResult" field as a JSON list of strings, and hands the
 * outcome to notifyResult. Every rejected or empty case reports RESULT_CODE_NO_DATA_FOUND with a
 * null list, and every path echoes the requested page number back to the callback.
 */
package com.huawei.vassistant.phoneservice.impl.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.appcenter.AppCenterRequestResultCode;
import com.huawei.vassistant.service.api.appcenter.AppCenterService;
import com.huawei.vassistant.service.api.appcenter.RequestAppCenterCallback;

import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

@Router(target = AppCenterService.class)
public class AppCenterServiceImpl implements AppCenterService {
    private static final String KEY_OPERATION_RESPONSE = "operationResponse";

    /**
     * Reads the string stored under "operationResponse" through SecureIntentUtil rather than
     * reading the Bundle directly; getResponseText uses it as its mapper.
     */
    public static String getOperationResponse(Bundle bundle) {
        return SecureIntentUtil.getBundleString(bundle, KEY_OPERATION_RESPONSE);
    }

    /**
     * Builds the nested JSON by hand and keeps keys in insertion order; for page 2 the result is
     * {"operationInfo":{"events":[{"header":{"name":"getDistributedAppList","namespace":"operation"},"payload":{"pagination":{"page":2}}}]}}.
     */
    public final String buildOperationMessage(int page) {
        JsonObject header = new JsonObject();
        header.addProperty("name", "getDistributedAppList");
        header.addProperty("namespace", "operation");
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        JsonObject payload = new JsonObject();
        payload.add("pagination", pagination);
        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject operationInfo = new JsonObject();
        operationInfo.add("events", events);
        JsonObject operationMsg = new JsonObject();
        operationMsg.add("operationInfo", operationInfo);
        VaLog.debug("AppCenterServiceImpl", "OperationMsg: {}", operationMsg);
        return operationMsg.toString();
    }

    /**
     * The message name, sender and receiver extras address the request, and the serialized
     * operation message travels under "OperationMsg".
     */
    public final Intent createAppListIntent(int page) {
        Intent intent = new Intent();
        intent.putExtra("messageName", "getDistributedAppList");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "cloudDM");
        intent.putExtra("OperationMsg", buildOperationMessage(page));
        return intent;
    }

    /**
     * Runs when the cross-component post replies; page is the value captured at request time, not
     * one read from the reply.
     */
    public final void handleCallback(final RequestAppCenterCallback cb, int page, VoicekitCallbackInfo voicekitCallbackInfo) {
        VaLog.d("AppCenterServiceImpl", "onCallback");
        if (voicekitCallbackInfo == null) {
            VaLog.error("AppCenterServiceImpl", "voiceKitCallbackInfo is null");
            notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
            return;
        }
        String operationResponse = getResponseText(voicekitCallbackInfo.getContent());
        VaLog.debug("AppCenterServiceImpl", "operationResponse: {}", operationResponse);
        // getResponseText returns "" both for a null bundle and for a missing key, so both cases
        // end here.
        if (TextUtils.isEmpty(operationResponse)) {
            notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
            return;
        }
        try {
            JSONObject parseObject = new JSONObject(operationResponse);
            // optString yields "" when the key is absent, so a reply without "operationResult" is
            // treated as no data instead of throwing.
            String operationResult = parseObject.optString("operationResult");
            if (TextUtils.isEmpty(operationResult)) {
                VaLog.i("AppCenterServiceImpl", "operationResult is null");
                notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
                return;
            }
            // operationResult is itself JSON text; for example ["a.b","c.d"] becomes a two-element
            // list.
            List<String> packageNames = (List<String>) GsonUtils.fromJson(operationResult,
                    new TypeToken<List<String>>() {
                    }.getType());
            // An empty array "[]" also counts as no data, so success is reported only with at
            // least one package name.
            if (CollectionUtil.isEmpty(packageNames)) {
                VaLog.i("AppCenterServiceImpl", "packageNames is null");
                notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
                return;
            }
            VaLog.d("AppCenterServiceImpl", "packageNames size: {}", packageNames.size());
            notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_SUCCESS, packageNames, page);
        } catch (JSONException exception) {
            VaLog.error("AppCenterServiceImpl", "JSONException");
            notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
        }
    }

    /**
     * A null callback drops the result silently, so a request may be fired without a listener.
     */
    public final void notifyResult(RequestAppCenterCallback cb, AppCenterRequestResultCode code, List<String> packageNames, int page) {
        if (cb != null) {
            cb.onResponseData(code, packageNames, page);
        }
    }

    public final String getResponseText(Bundle bundle) {
        return Optional.ofNullable(bundle)
                .map(AppCenterServiceImpl::getOperationResponse).orElse("");
    }

    @Override
    public void requestAppCenterList(int page, final RequestAppCenterCallback cb) {
        VaLog.d("AppCenterServiceImpl", "requestAppCenterList page:{}", page);
        // Pages start at one here: 0 or any negative value is answered at once and no request is
        // posted.
        if (page <= 0) {
            notifyResult(cb, AppCenterRequestResultCode.RESULT_CODE_NO_DATA_FOUND, null, page);
            return;
        }
        // The object passed to the lambda is the VoicekitCallbackInfo that handleCallback
        // inspects; cb and page are captured so each reply is reported against its own request.
        AppManager.SDK.postCrossComponent(createAppListIntent(page), subPage -> handleCallback(cb, page, subPage));
    }
}
