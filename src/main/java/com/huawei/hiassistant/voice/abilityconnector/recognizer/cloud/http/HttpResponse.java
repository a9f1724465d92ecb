package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

/**
 * One response of the cloud: the HTTP response whose body (often multipart) is still to be read.
 */
public class HttpResponse {
    private Response<ResponseBody> responseBodyResponse;

    public Response<ResponseBody> getResponseBodyResponse() {
        return responseBodyResponse;
    }

    public void setResponseBodyResponse(Response<ResponseBody> responseBodyResponse) {
        this.responseBodyResponse = responseBodyResponse;
    }
}
