// Stand-in for the maker's HMS network kit class com.huawei.hms.network.base.common.RequestBodyProviders:
// request bodies from bytes or text.
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    public static RequestBody create(String contentType, byte[] content) {
        byte[] bytes = content == null ? new byte[0] : content.clone();
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(bytes);
            }
        };
    }

    public static RequestBody create(MediaType contentType, String content) {
        return create(contentType == null ? null : contentType.toString(),
            content == null ? null : content.getBytes(StandardCharsets.UTF_8));
    }
}
