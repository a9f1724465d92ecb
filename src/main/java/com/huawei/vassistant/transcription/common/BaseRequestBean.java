/*
 * Carries the session id, written to JSON as "sessionId", plus a transient token that Gson leaves
 * out of the body; an empty token marks a request that still needs authorization.
 */
package com.huawei.vassistant.transcription.common;

import com.google.gson.annotations.SerializedName;

/**
 * request params
 *
 */
public class BaseRequestBean {

    @SerializedName("sessionId")
    private String sessionId;

    public transient String token = "";

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBearerToken() {
        // For example, token "abc" gives "Bearer abc"; an unset token gives "Bearer " with a
        // trailing space.
        return "Bearer " + token;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(final String token) {
        this.token = token;
    }
}
