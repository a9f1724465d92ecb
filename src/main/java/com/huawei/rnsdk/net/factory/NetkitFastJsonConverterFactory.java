/*
 * Connects fastjson2 to the RestClient converter slots. A request value of any type is serialised
 * with JsonUtil.toJSONBytes into a JSON body. A response is read as one JSON string value, and
 * that text is parsed into the declared return type. Both converters ignore the annotations and
 * the RestClient they are given.
 */
package com.huawei.rnsdk.net.factory;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONReader;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.restclient.Converter;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.rnsdk.util.JsonUtil;
import com.huawei.rnsdk.util.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class NetkitFastJsonConverterFactory extends Converter.Factory {
    private static final String TAG = "NetkitFastJsonConverterFactory";

    public static NetkitFastJsonConverterFactory create() {
        return new NetkitFastJsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RestClient restClient) {
        return new NetKitFastJsonRequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] methodAnnotations, RestClient restClient) {
        return new HwFastJsonResponseBodyConverter<>(type);
    }

    public static class HwFastJsonResponseBodyConverter<T> extends Converter<ResponseBody, T> {
        private static final String TAG = "HwFastJsonResponseBodyConverter";
        private final Type mType;

        public HwFastJsonResponseBodyConverter(Type type) {
            this.mType = type;
        }

        /**
         * A null body yields null. Otherwise readString takes one string value from the stream,
         * and its text is parsed as JSON into mType; for example, a body holding the JSON string
         * "{\"a\":1}" is parsed from the text {"a":1}. Any failure is logged and rethrown as an
         * IOException with the cause attached, and the reader is closed in every case.
         */
        @Override
        public T convert(ResponseBody value) throws IOException {
            if (value == null) {
                return null;
            }

            JSONReader reader = null;
            T config = null;
            try {
                reader = JSONReader.of(value.charStream());
                String json = reader.readString();
                // The cast is unchecked, so a mismatch between mType and T only shows up where the
                // result is used.
                config = (T) JsonUtil.parseObject(json, mType);
            } catch (Exception e) {
                Logger.e(TAG, "HwFastJsonResponseBodyConverter Exception: " + e.getMessage());
                throw new IOException("HwFastJsonResponseBodyConverter failed to convert response body", e);
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
            return config;
        }
    }

    public static class NetKitFastJsonRequestBodyConverter<T> extends Converter<T, RequestBody> {
        /**
         * Sent as the content type, declaring the bytes from toJSONBytes as UTF-8 JSON.
         */
        private static final String MEDIA_TYPE = "application/json; charset=UTF-8";

        @Override
        public RequestBody convert(T value) throws IOException, JSONException {
            byte[] jsonBytes = JsonUtil.toJSONBytes(value);
            return RequestBodyProviders.create(MEDIA_TYPE, jsonBytes);
        }
    }
}
