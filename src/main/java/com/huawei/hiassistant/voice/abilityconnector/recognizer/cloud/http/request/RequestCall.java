package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

/**
 * One cloud call made from an OkHttpRequest: the request it was built from and the submit that runs it
 * on the shared client.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;

    private final Submit<ResponseBody> submit;

    public RequestCall(OkHttpRequest okHttpRequest) {
        this.okHttpRequest = okHttpRequest;
        this.submit = OkClientMgr.getInstance().getOkHttpClient().newSubmit(okHttpRequest.generateRequest());
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public Submit<ResponseBody> getSubmit() {
        return submit;
    }
}
