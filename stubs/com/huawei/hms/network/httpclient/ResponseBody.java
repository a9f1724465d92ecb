// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.ResponseBody:
// a response body read from the okhttp response it wraps.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class ResponseBody implements Closeable {
    private final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public String getContentType() {
        return body.contentType() == null ? "" : body.contentType().toString();
    }

    public long getContentLength() {
        return body.contentLength();
    }

    public InputStream getInputStream() {
        return body.byteStream();
    }

    public Reader charStream() {
        return body.charStream();
    }

    public byte[] bytes() throws IOException {
        return body.bytes();
    }

    public String string() throws IOException {
        return body.string();
    }

    @Override
    public void close() {
        body.close();
    }
}
