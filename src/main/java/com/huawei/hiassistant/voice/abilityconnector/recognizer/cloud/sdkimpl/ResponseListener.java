package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

/**
 * Told whether the cloud accepted a request of an event (by its HTTP status or mapped error code).
 */
public interface ResponseListener {
    void onSucceed(int statusCode, String event);

    void onFailed(int statusCode, String description, String event);
}
