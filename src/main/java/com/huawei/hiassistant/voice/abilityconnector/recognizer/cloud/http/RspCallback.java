package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import java.util.Map;

/**
 * Receives one result of the cloud: its headers and its body.
 */
public interface RspCallback {
    void onResult(Map<String, String> headers, String body);
}
