/*
 * Holds a session id fixed at construction as a random UUID string, and a mutable value that
 * starts empty. Each new instance gets a different id, so one session keeps its id only by reusing
 * the same instance.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean;

import java.util.UUID;

/**
 * 实时语音请求session
 *
 */
public class RealTimeAsrRequestSession {
    public final String sessionId = UUID.randomUUID().toString();
    public String value = "";

    public String getValue() {
        return value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
