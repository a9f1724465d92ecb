// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.Response:
// an HTTP response (code, message, headers, url) with a body of type T.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public class Response<T> implements Closeable {
    private final int code;
    private final String message;
    private final String url;
    private final Map<String, List<String>> headers;
    private final T body;
    private final ResponseBody errorBody;

    public Response(int code, String message, String url, Map<String, List<String>> headers, T body,
        ResponseBody errorBody) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.errorBody = errorBody;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public ResponseBody getErrorBody() {
        return errorBody;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean isOK() {
        return isSuccessful();
    }

    @Override
    public void close() {
        if (body instanceof Closeable closeable) {
            try {
                closeable.close();
            } catch (java.io.IOException ignored) {
                // nothing to do
            }
        }
        if (errorBody != null) {
            errorBody.close();
        }
    }
}
