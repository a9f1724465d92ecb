package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

/**
 * Told when the response of a call has arrived, before it is dispatched.
 */
public interface HttpResponseCallback {
    void getResponse();
}
