// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.RequestBody:
// a request body (content type and bytes).
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;
}
