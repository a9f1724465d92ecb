// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.Request:
// an HTTP request (url, method, headers, body, tag) that HttpClient hands to okhttp. A body of unknown length (audio
// written while it is recorded) streams while the answer is read: HTTP/2, duplex (with prior knowledge where no TLS
// negotiates it), as the kit's streams are.
package com.huawei.hms.network.httpclient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final String url;
    private final String method;
    private final Map<String, List<String>> headers;
    private final RequestBody body;
    private final Object tag;
    private final HttpClient client;

    Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
        tag = builder.tag;
        client = builder.client;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Object getTag() {
        return tag;
    }

    public Builder newBuilder() {
        Builder builder = new Builder(client).url(url).method(method).requestBody(body).tag(tag);
        headers.forEach((k, v) -> builder.headers.put(k, new ArrayList<>(v)));
        return builder;
    }

    okhttp3.Request toOkHttp() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        headers.forEach((name, values) -> values.forEach(value -> builder.addHeader(name, value)));
        okhttp3.RequestBody okBody = null;
        if (isStreamed()) {
            okBody = new StreamedBody(body);
        } else if (body != null) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try {
                body.writeTo(out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            String type = body.contentType();
            okBody = okhttp3.RequestBody.create(out.toByteArray(), type == null ? null : okhttp3.MediaType.parse(type));
        } else if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
            okBody = okhttp3.RequestBody.create(new byte[0], null);
        }
        return builder.method(method, okBody).tag(tag).build();
    }

    /** A body of unknown length streams while it is written (recorded audio): it goes out as HTTP/2, duplex. */
    boolean isStreamed() {
        try {
            return body != null && body.contentLength() < 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Written on its own thread while the answer is read, as the network kit's HTTP/2 streams are. */
    private static final class StreamedBody extends okhttp3.RequestBody {
        private final RequestBody body;

        StreamedBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public okhttp3.MediaType contentType() {
            return body.contentType() == null ? null : okhttp3.MediaType.parse(body.contentType());
        }

        @Override
        public boolean isDuplex() {
            return true;
        }

        @Override
        public void writeTo(okio.BufferedSink sink) {
            new Thread(() -> {
                try (okio.BufferedSink out = sink) {
                    body.writeTo(out.outputStream());
                } catch (java.io.IOException e) {
                    // the call is cancelled or its stream reset: its outcome is the answer's
                }
            }, "StreamedBody").start();
        }
    }

    public static class Builder {
        private final HttpClient client;
        private String url;
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<>();
        private RequestBody body;
        private Object tag;

        Builder(HttpClient client) {
            this.client = client;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
