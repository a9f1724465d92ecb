/*
 * Builds the non-real-time recognition request as a JSON POST to the events endpoint, then turns
 * the HTTP reply into a NonRealTimeResponse for the caller's callback. buildRequest serializes the
 * whole request bean with Gson. It adds fixed routing headers and the bean's token and session id
 * to the base header set from the parent. handleHttpResponse reads the body through the parent's
 * parseAsResponse or as a plain string, as the callback's isAsResponse flag selects. It reports
 * onFail for an absent body, an unparsable reply or an IOException while reading.
 * doWssFirstRequest does nothing because no WebSocket is opened.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.OkHttpRequestWrapper;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 非实时接口请求封装
 *
 */
public class NonRealTimeAsrRequestWrapper extends OkHttpRequestWrapper<NonRealTimeResponse> {
    private static final String TAG = "NonRealTimeAsrRequestWrapper";

    /**
     * The path is appended to whatever base address the parent's getTrs returns, so changing that
     * base moves this request too.
     */
    public final String getEventsUrl() {
        return getTrs() + "/hivoice/v3/events";
    }

    @Override
    public Request buildRequest(BaseRequestBean baseRequestBean) {
        VaLog.d(TAG, "buildRequest");
        Headers.Builder builder = getBaseRequestHeader();
        builder.add("receiver", "EMO");
        builder.add("token", baseRequestBean.getToken());
        builder.add("messageName", "nonRealTime");
        builder.add("sessionId", baseRequestBean.getSessionId());
        Request.Builder requestBuilder = new Request.Builder();
        String requestJson = GsonUtils.toJson(baseRequestBean);
        // On a null or empty serialization, no URL, body or headers are set on the builder before
        // build is called.
        if (requestJson == null || requestJson.isEmpty()) {
            return requestBuilder.build();
        }
        RequestBody requestBody = RequestBody.create(requestJson, MediaType.parse("application/json; charset=utf-8"));
        // headers(...) replaces the request's whole header set with the base headers plus the four
        // added above.
        requestBuilder.url(getEventsUrl()).post(requestBody).headers(builder.build());
        return requestBuilder.build();
    }

    @Override
    public void doWssFirstRequest() {
        //非实时无需建立wss
    }

    @Override
    public void handleHttpResponse(Response response, ResponseCallback<NonRealTimeResponse> callback) {
        VaLog.d(TAG, "handleResponse");
        ResponseBody responseBody = response.body();
        try {
            if (responseBody == null) {
                VaLog.e(TAG, "invalid response");
                callback.onFail();
                return;
            }
            String responseString;
            // Both branches feed the same Gson parse below; the callback's flag only picks how the
            // text is read.
            if (callback.isAsResponse()) {
                responseString = OkHttpRequestWrapper.parseAsResponse(response);
            } else {
                responseString = responseBody.string();
            }
            VaLog.i(TAG, "==responseString==" + responseString);
            NonRealTimeResponse nonRealTimeResponse = GsonUtils.fromJson(responseString, NonRealTimeResponse.class);
            // A null from GsonUtils counts as a parse failure.
            if (nonRealTimeResponse == null) {
                VaLog.e(TAG, "parse response fail");
                callback.onFail();
                return;
            }
            callback.onSuccess(nonRealTimeResponse);
        } catch (IOException e) {
            VaLog.e(TAG, "handleResponse exception:");
            callback.onFail();
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
