package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import java.io.IOException;

/**
 * The audio stream of a request could not be had (its provider yielded none).
 */
public class StreamReadException extends IOException {
    public StreamReadException(String message) {
        super(message);
    }
}
