/*
 * Holds shared constants for talking to the hivoice server: header names, content types whose
 * multipart boundary is fixed to BOUNDARY, and the parameter key that MultipartParser uses to read
 * a boundary back out of a response's content-type header. The nested classes only group these
 * constants and hold no state or behavior, apart from two OkHttp media types parsed once from the
 * content-type strings.
 */
package com.huawei.vassistant.porting.service.http;

import okhttp3.MediaType;

/**
 * 对接hivoice服务器时，设置url和header相关
 *
 */
public class HttpConfig {

    /**
     * 分隔符
     */
    public static final String BOUNDARY = "hivoice-boundary";

    /**
     * headers 相关
     */
    public static class HttpHeaders {
        /**
         * authorization;
         */
        public static final String AUTHORIZATION = "authorization";

        /**
         * Ends with a space so a token can be concatenated directly after it to form the
         * authorization header value.
         */
        public static final String BEARER = "Bearer ";

        /**
         * 包名
         */
        public static final String PKG_NAME = "packageName";

        /**
         * 服务器host
         */
        public static final String HOST = "host";

        /**
         * app版本
         */
        public static final String APP_VERSION = "appVersion";

        /**
         * 引擎版本
         */
        public static final String ENGINE_VERSION = "engineVersion";

        /**
         * 设备id
         */
        public static final String DEVICE_ID = "deviceId";

        /**
         * 消息id
         */
        public static final String MESSAGE_ID = "messageId";

        /**
         * 消息类型
         */
        public static final String CONTENT_TYPE = "content-type";
    }

    /**
     * OkHttp headers contentType
     */
    public static class ContentTypes {
        /**
         * 请求结果返回json类型
         */
        public static final String JSON = "application/json";

        /**
         * UTF-8编码的json
         */
        public static final String APPLICATION_JSON = "application/json; charset=UTF-8";


        /**
         * 音频
         */
        public static final String APPLICATION_AUDIO = "application/octet-stream";

        /**
         * Built from BOUNDARY when the class loads, so both multipart types carry the same
         * boundary string.
         */
        public static final String FORM_MULTIPART = "multipart/form-data; boundary=" + BOUNDARY;

        /**
         * 请求结果json+音频
         */
        public static final String RELATED_MULTIPART = "multipart/related; boundary=" + BOUNDARY;
    }

    /**
     * okHttp parameters
     */
    public static class Parameters {
        /**
         * 分隔key
         */
        public static final String BOUNDARY = "boundary";
    }

    /**
     * OkHttp request body 类型
     */
    public static class OkHttpMediaType {
        /**
         * Carries the UTF-8 charset from APPLICATION_JSON, unlike the bare JSON constant that
         * MultipartParser matches against part headers.
         */
        public static final MediaType MEDIA_JSON_TYPE = MediaType.parse(HttpConfig.ContentTypes.APPLICATION_JSON);

        /**
         * Uses the same octet-stream string that MultipartParser checks when treating a part as
         * audio.
         */
        public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse(HttpConfig.ContentTypes.APPLICATION_AUDIO);
    }
}
