package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import java.io.IOException;

/**
 * The cloud closed the websocket of a request.
 */
public class WssSocketException extends IOException {
    public WssSocketException(String message) {
        super(message);
    }
}
