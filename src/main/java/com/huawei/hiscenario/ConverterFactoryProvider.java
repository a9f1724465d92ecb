package com.huawei.hiscenario;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.restclient.Converter;
import com.huawei.hms.network.restclient.RestClient;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The JSON converter of the module's rest client: bodies to and from JSON through the module's Gson.
 */
public final class ConverterFactoryProvider {
    private static final String JSON_TYPE = "application/json; charset=UTF-8";

    private static final Converter.Factory FACTORY = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] methodAnnotations,
            RestClient restClient) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return value == null || type == Void.class ? null : GsonUtils.getGson().fromJson(value.charStream(), type);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, RestClient restClient) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    final byte[] json = GsonUtils.getGson().toJson(value, type).getBytes(StandardCharsets.UTF_8);
                    return new RequestBody() {
                        @Override
                        public String contentType() {
                            return JSON_TYPE;
                        }

                        @Override
                        public long contentLength() {
                            return json.length;
                        }

                        @Override
                        public void writeTo(OutputStream out) throws IOException {
                            out.write(json);
                        }
                    };
                }
            };
        }
    };

    private ConverterFactoryProvider() {
    }

    public static Converter.Factory getConverterFactory() {
        return FACTORY;
    }
}
