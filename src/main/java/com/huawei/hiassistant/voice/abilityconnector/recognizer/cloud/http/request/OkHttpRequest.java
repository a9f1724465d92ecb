/*
 * Base for HTTP requests built on the HMS network client. The constructor stores the url, tag,
 * headers, id and event, rejects a null url, then creates a Request.Builder from the shared client
 * in OkClientMgr and copies the headers into it. build() wraps this request in a RequestCall.
 * generateRequest() asks the subclass for a body through buildRequestBody() and then for the final
 * Request through buildRequest().
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;

import java.util.Locale;
import java.util.Map;

public abstract class OkHttpRequest {
    private static final String TAG = "OkHttpRequest";
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected int id;
    protected String event;

    protected Request.Builder builder;

    public OkHttpRequest(String url, Object tag, Map<String, String> headers, int id, String event) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;
        this.event = event;
        // The fields are assigned before this check, but the exception aborts construction, so no
        // instance exists with a null url.
        if (url == null) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "url can not be null"));
        }

        // Runs last because it reads url, tag and headers; it throws if the shared client is not
        // available.
        initBuilder();
    }

    private void initBuilder() {
        HttpClient httpClient = OkClientMgr.getInstance().getOkHttpClient();
        if (httpClient == null) {
            throw new IllegalArgumentException(String.format(Locale.ROOT, "httpClient is null"));
        }
        builder = httpClient.newRequest().url(url).tag(tag);
        appendHeaders();
    }

    public void appendHeaders() {
        new Headers.Builder();
        if (headers == null || headers.isEmpty()) {
            return;
        }

        // Entries with an empty key or an empty value are logged and skipped. For example, {a:
        // "1", b: ""} adds only header a.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                KitLog.error(TAG, "appendHeaders key is null");
                continue;
            }
            if (TextUtils.isEmpty(entry.getValue())) {
                KitLog.error(TAG, entry.getKey() + " appendHeaders value is null");
                continue;
            }
            builder.addHeader(entry.getKey(), entry.getValue());

        }
    }





    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * The body is built first because buildRequest receives it as its argument.
     */
    public Request generateRequest() {
        RequestBody requestBody = buildRequestBody();
        return buildRequest(requestBody);
    }

    public String getEvent() {
        return event;
    }

    public abstract Request buildRequest(RequestBody requestBody);

    public abstract RequestBody buildRequestBody();

    public int getId() {
        return id;
    }
}
