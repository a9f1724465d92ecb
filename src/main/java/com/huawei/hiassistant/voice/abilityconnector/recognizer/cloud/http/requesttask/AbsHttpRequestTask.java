/*
 * Runs one synchronous HTTP call as a step in a request-task chain and routes the outcome to a
 * ResponseDispatcher. doHttpRequest registers the call with CallTracker, logs the URL and, for
 * most events, network quality, then executes the call. It hands the wrapped response, or any
 * handled failure, to the dispatcher along with the caller's callback, request id and bundle.
 * Cancellation is checked before the call, after the response arrives and on failure; a cancelled
 * call is removed from the tracker without dispatching. cancel() sets the flag and also cancels
 * the stored Submit.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.ResponseDispatcher;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.CallTracker;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.HttpResponseCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;

public abstract class AbsHttpRequestTask extends AbsRequestTask<HttpRspCallback> {
    private static final String TAG = "RequestTask_AbsHttp";
    /**
     * Reused across calls on this task: it is created on the first response and then overwritten
     * with each new response and request call.
     */
    private HttpResponse httpResponse;
    /**
     * Kept so that cancel() can reach the Submit of the call in progress.
     */
    private RequestCall baseRequestCall;

    private void printNetworkInfo(String event) {
        KitLog.info(TAG, "call execute " + event);
        // An empty event, or an event named SystemNetworkCheck or PrepareHttpsConnect, skips the
        // network-quality and RSRP lookup.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (event.equals("SystemNetworkCheck") || event.equals("PrepareHttpsConnect")) {
            return;
        }
        String netWorkInfo = ModuleInstanceFactory.Commander.networkCheckProvider().getNetworkQoeInfo();
        String rsrp = ModuleInstanceFactory.Commander.networkCheckProvider().getRsrp();
        KitLog.info(TAG, "netd " + netWorkInfo + " rsrp = " + rsrp);
    }

    public void doHttpRequest(RequestCall baseRequestCall, ResponseDispatcher dispatcher, HttpRspCallback callback, Bundle bundle, HttpResponseCallback httpResponseCallback) {
        // Exits before the call is registered, so nothing needs removing from CallTracker.
        if (isCancel) {
            KitLog.debug(TAG, "catch cancel when run start: call isCanceled");
            return;
        }
        this.baseRequestCall = baseRequestCall;
        int id = baseRequestCall.getOkHttpRequest().getId();
        String event = baseRequestCall.getOkHttpRequest().getEvent();
        Submit<ResponseBody> call = baseRequestCall.getSubmit();
        // Each handled path below removes the call again before returning.
        CallTracker.getInstance().add(call);
        printNetworkInfo(event);
        try {
            // request() may throw IOException. Because it is only used for logging, the exception
            // is caught and the call still runs.
            Request request = call.request();
            if (request != null) {
                KitLog.debug(TAG, "{} request url = {}", event, call.request().getUrl());
            }
        } catch (IOException e) {
            KitLog.error(TAG, "IOException: " + event);
        }
        long startTime = SystemClock.elapsedRealtime();
        // try-with-resources closes the response once dispatchResponse returns, so dispatcher code
        // must read the body before that.
        try (Response<ResponseBody> requestResponse = call.execute()) {
            if (httpResponse == null) {
                httpResponse = new HttpResponse();
            }
            httpResponse.setResponseBodyResponse(requestResponse);
            httpResponse.setRequestCall(baseRequestCall);
            // A cancel that arrives during execute drops the result: the response is stored in
            // httpResponse but not dispatched.
            if (isCancel) {
                KitLog.warn(TAG, "catch cancel when get response: call isCanceled -> " + event);
                CallTracker.getInstance().remove(call);
                return;
            }
            KitLog.debug(TAG, "{} response url = {}", event, requestResponse.getUrl());
            KitLog.debug(TAG, "{} response code = {}", event, requestResponse.getCode());
            KitLog.info(TAG, "call execute onResponse " + event + "  time -> " + (SystemClock.elapsedRealtime() - startTime));
            if (httpResponseCallback != null) {
                // Invoked as a notification before dispatch; its return value is not used.
                httpResponseCallback.getResponse();
            }
            dispatcher.dispatchResponse(httpResponse, callback, id, event, bundle);
        } catch (IOException e) {
            // On failure, if the DNS lookup used DNKeeper or HTTPDNS, GrsHelper is cleared.
            RequestFinishedInfo requestFinishedInfo = call.getRequestFinishedInfo();
            if (requestFinishedInfo != null && requestFinishedInfo.getMetrics() != null) {
                String dnsType = requestFinishedInfo.getMetrics().getDnsType();
                if (TextUtils.equals(dnsType, "DNKeeper") || TextUtils.equals(dnsType, "HTTPDNS")) {
                    GrsHelper.getInstance().clear();
                }
            }

            // A failure caused by cancellation, flagged on either the Submit or this task, is not
            // reported. Only other failures reach dispatchError.
            if (call.isCanceled() || isCancel) {
                KitLog.warn(TAG, "catch Exception: call isCanceled " + event);
                CallTracker.getInstance().remove(call);
                return;
            } else {
                KitLog.error(TAG, "IOException->execute onFailure " + event);
                dispatcher.dispatchError(call, e, callback, id, bundle);
            }

        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "IllegalArgumentException: " + event);
            dispatcher.dispatchError(call, e, callback, id, bundle);
        } catch (IndexOutOfBoundsException e) {
            KitLog.error(TAG, "IndexOutOfBoundsException -> execute onFailure " + event);
            dispatcher.dispatchError(call, e, callback, id, bundle);
        }
        CallTracker.getInstance().remove(call);
    }

    /**
     * Sets the flag first so the checks in doHttpRequest see it, then cancels the Submit if a call
     * has started.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (baseRequestCall != null && baseRequestCall.getSubmit() != null) {
            baseRequestCall.getSubmit().cancel();
        }
    }

    /**
     * Uses the bundle's messageId when present. An absent or empty value falls back to the current
     * business-flow message id.
     */
    public String getMessageId(Bundle bundle) {
        String messageId = SecureIntentUtil.getSecureBundleString(bundle, "messageId", "");
        if (TextUtils.isEmpty(messageId)) {
            messageId = BusinessFlowId.getInstance().getMessageId();
        }
        return messageId;
    }
}
