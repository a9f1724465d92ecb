/*
 * Abstract RspCallback for WebSocket responses that leaves every callback to subclasses, adding
 * onInit and an onError that receives both the throwable and the network client's response.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.RspCallback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;

/**
 * WssRspCallBack
 *
 */
public abstract class WssRspCallBack implements RspCallback {
    /**
     * onInit
     */
    public abstract void onInit();

    /**
     * Redeclared abstract so each concrete subclass must supply its own handling of headers and
     * body.
     */
    @Override
    public abstract void onResult(Map<String, String> headers, String body);

    /**
     * onError
     *
     * @param throwable throwable
     * @param response response
     */
    public abstract void onError(Throwable throwable, Response<ResponseBody> response);
}
