package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import java.io.IOException;

/**
 * A cloud answer that carries an error code instead of a result.
 */
public class HttpResponseException extends IOException {
    private final int errorCode;

    private final String errorMessage;

    public HttpResponseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
