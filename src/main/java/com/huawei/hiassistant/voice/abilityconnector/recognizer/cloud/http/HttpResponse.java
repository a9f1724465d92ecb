package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

/**
 * One response of the cloud: the HTTP response whose body (often multipart) is still to be read, and
 * the call it answers.
 */
public class HttpResponse {
    private Response<ResponseBody> responseBodyResponse;

    private RequestCall requestCall;

    public Response<ResponseBody> get() {
        return responseBodyResponse;
    }

    public void setResponseBodyResponse(Response<ResponseBody> responseBodyResponse) {
        this.responseBodyResponse = responseBodyResponse;
    }

    public RequestCall getRequestCall() {
        return requestCall;
    }

    public void setRequestCall(RequestCall requestCall) {
        this.requestCall = requestCall;
    }
}
