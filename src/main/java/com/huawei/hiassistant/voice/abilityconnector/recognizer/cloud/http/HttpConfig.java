package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Address and access token of the HiVoice cloud, and the URLs and headers of its requests.
 */
public class HttpConfig {
    /**
     * Request body types.
     */
    public static class ContentTypes {
        public static final String JSON = "application/json";

        public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    }

    private static final String AUTH_PATH = "/auth/v3/generateToken";

    private static final String EVENTS_PATH = "/hivoice/v3/events";

    /**
     * Values a caller may hand over in the request bundle that go out as headers of the same name.
     */
    private static final String[] BUNDLE_HEADERS = {"sessionId", "interactionId", "dialogId", "receiver",
        "messageName", "deviceId", "deviceCategory", "appVersion"};

    private String connectAddress = "";

    private String accessToken = "";

    public String getConnectAddress() {
        return connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress == null ? "" : connectAddress;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    /**
     * The token request goes to the auth path, every other event to the events path.
     */
    public String getEventsUrl(String event) {
        return connectAddress + ("generateToken".equals(event) ? AUTH_PATH : EVENTS_PATH);
    }

    /**
     * Headers of one request: sender, the event as messageName (unless the bundle names one), the
     * message id, the bearer token when there is one, and the header values the bundle holds.
     */
    public Map<String, String> getRequestHeaders(String event, String messageId, Bundle params) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("sender", "APP");
        headers.put("messageName", event);
        if ("generateToken".equals(event)) {
            headers.put("receiver", "APA");
        }
        headers.put("messageId", messageId);
        if (params != null) {
            for (String key : BUNDLE_HEADERS) {
                String value = params.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    headers.put(key, value);
                }
            }
        }
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("authorization", "Bearer " + accessToken);
        }
        return headers;
    }
}
