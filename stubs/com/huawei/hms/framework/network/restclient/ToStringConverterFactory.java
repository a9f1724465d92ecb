// Stand-in for the maker's HMS network (restclient) class
// com.huawei.hms.framework.network.restclient.ToStringConverterFactory: String bodies as UTF-8 text.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class ToStringConverterFactory extends Converter.Factory {
    @Override
    public com.huawei.hms.network.restclient.Converter<ResponseBody, ?> responseBodyConverter(Type type,
        Annotation[] methodAnnotations, com.huawei.hms.network.restclient.RestClient restClient) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws java.io.IOException {
                return value.string();
            }
        };
    }

    @Override
    public com.huawei.hms.network.restclient.Converter<?, RequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
        com.huawei.hms.network.restclient.RestClient restClient) {
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                return RequestBodyProviders.create("text/plain; charset=UTF-8",
                    value.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
