package com.huawei.sdkhiai.translate.service.http;

import okhttp3.MediaType;

/**
 * A config of http contains media type, constant.
 */
public class HttpConfig {
    /**
     * format to compare response multipart.
     */
    public static final String BOUNDARY = "hivoice-boundary";

    /**
     * constants of parameters of http.
     */
    public static class Parameters {

        /**
         * response message boundry.
         */
        public static final String BOUNDARY = "boundary";
    }

    /**
     * constants of media type of okhttp.
     */
    public static class OkHttpMediaType {

        /**
         * request body media type of json.
         */
        public static final MediaType MEDIA_JSON_TYPE = MediaType.parse(ContentTypes.APPLICATION_JSON);

        /**
         * request body media type of stream.
         */
        public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse(ContentTypes.APPLICATION_AUDIO);
    }

    /**
     * content-type of cloud http request.
     */
    public static class ContentTypes {

        /**
         * content type json.
         */
        public static final String JSON = "application/json";

        /**
         * content type json with charset.
         */
        public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

        /**
         * application audio.
         */
        public static final String APPLICATION_AUDIO = "application/octet-stream";

        /**
         * form multipart, special files upload.
         */
        public static final String FORM_MULTIPART = "multipart/form-data; boundary=" + BOUNDARY;

        /**
         * related multipart, data upload.
         */
        public static final String RELATED_MULTIPART = "multipart/related; boundary=" + BOUNDARY;
    }

    /**
     * headers of http.
     */
    public static class HttpHeaders {

        /**
         * host.
         */
        public static final String HOST = "host";

        /**
         * content type key.
         */
        public static final String CONTENT_TYPE = "content-type";

        /**
         * authentication key.
         */
        public static final String AUTHORIZATION = "authorization";

        /**
         * device id.
         */
        public static final String DEVICE_ID = "deviceId";

        /**
         * application package name.
         */
        public static final String PKG_NAME = "packageName";

        /**
         * application version.
         */
        public static final String APP_VERSION = "appVersion";

        /**
         * message id.
         */
        public static final String MESSAGE_ID = "messageId";

        /**
         * engine version.
         */
        public static final String ENGINE_VERSION = "engineVersion";

        /**
         * bearer.
         */
        public static final String BEARER = "Bearer ";
    }

    /**
     * No instances; this class only holds constants. Parameters.BOUNDARY is the parameter name
     * MultipartParser reads from a response content-type, while HttpConfig.BOUNDARY is the value
     * written into outgoing multipart content types. Header names here are lowercase because the
     * parser lowercases part header names before lookup. ContentTypes.JSON has no charset so that
     * a substring match also accepts "application/json; charset=UTF-8".
     */
    private HttpConfig() {
    }
}
