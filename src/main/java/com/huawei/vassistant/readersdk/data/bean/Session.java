/*
 * Plain holder for a session's id, start time, short state and token. Values are set through
 * setters and read through public fields, without validation.
 */
package com.huawei.vassistant.readersdk.data.bean;

public class Session {
    public String sessionId;
    public long startTime;
    public short state;
    public String token;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
