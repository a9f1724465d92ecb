/*
 * Gson bean read from JSON holding an HTTP method, a URL and a header map; it extends
 * BaseRequestBean but adds only getters for these three values.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.transcription.common.BaseRequestBean;

import java.util.Map;

public class PartsResponseRectData extends BaseRequestBean {
    @SerializedName("method")
    private String method;

    @SerializedName("url")
    private String url;

    @SerializedName("headers")
    private Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
