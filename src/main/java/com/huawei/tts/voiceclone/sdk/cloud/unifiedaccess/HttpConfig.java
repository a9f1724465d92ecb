/*
 * Collects the shared constants for cloud requests and responses: media types, the multipart
 * boundary, the pieces of a form-data part header, and the JSON keys written into requests or read
 * from responses. It also holds integer result codes and thread-pool sizes. Nothing here has
 * behavior; values are compared or concatenated by callers.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

import okhttp3.MediaType;

public class HttpConfig {
    /**
     * Parsed once at class load, so callers reuse a single MediaType object.
     */
    public static final MediaType MEDIA_STREAM_TYPE = MediaType.parse("audio/mp3");

    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";

    public static final String APPLICATION_AUDIO = "audio/mp3";

    /**
     * Both multipart content types below embed it, giving for example "multipart/form-data;
     * boundary=hivoice-boundary".
     */
    public static final String BOUNDARY = "hivoice-boundary";

    public static final String RELATED_MULTIPART = "multipart/related; boundary=" + BOUNDARY;

    public static final String FORM_MULTIPART = "multipart/form-data; boundary=" + BOUNDARY;

    /**
     * Joined as MULTIPART_HEADER + name + MULTIPART_HEADER_MESSAGE. With JSON_NAME this yields
     * form-data; name="json", the part header AuthUtil writes.
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";

    public static final String MULTIPART_HEADER_MESSAGE = "\"";

    public static final String CONTENT_DISPOSITION = "Content-Disposition";

    public static final String JSON_NAME = "json";

    public static final String AUDIO_NAME = "audio";

    public static final String STREAM_NAME = "stream";

    public static final String EXPIRE_TIME = "expireTime";

    public static final String AUTH_NAME = "auth";

    public static final String ACCESS_NAME = "access";

    public static final String REQUEST_ID = "reqId";

    /**
     * Holds the same text as ACCESS_HEADER_APP_VERSION. ACCESS_APP_VERSION further down is a
     * different string, "app-version".
     */
    public static final String AUTH_APP_VERSION = "appVersion";

    public static final String ACCESS_SENDER = "sender";

    public static final String ACCESS_DESCRIPTION = "description";

    public static final String ACCESS_RECEIVER = "receiver";

    public static final String ACCESS_APP_NAME = "appName";

    public static final String ACCESS_HEADER_APP_VERSION = "appVersion";

    public static final String ACCESS_TOKEN = "token";

    public static final String ACCESS_MESSAGENAME = "messageName";

    public static final String ACCESS_MESSAGEID = "messageId";

    public static final String ACCESS_SESSIONID = "sessionId";

    /**
     * Spelled "deviceId", while UnifiedAccessConstants.DEVICE_ID is "deviceID". Lookups that
     * compare these keys are case-sensitive.
     */
    public static final String ACCESS_DEVICEID = "deviceId";

    public static final String ACCESS_DEVICEMODEL = "deviceModel";

    public static final String ACCESS_DEVICETYPE = "deviceType";

    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";

    public static final String ACCESS_INTERACTIONID = "interactionId";

    public static final String ACCESS_PERSON = "person";

    public static final String ACCESS_LOCATE = "locate";

    public static final String ACCESS_LANGUAGE = "language";

    public static final String ACCESS_MODEL_ID = "modelId";

    public static final String ACCESS_RESULT_STRING = "result";

    public static final String ACCESS_RETCODE = "retCode";

    /**
     * ParseResponse.handleJsonData reads this key and ERROR_MESSAGE_NAME with getInt and
     * getString. A missing key raises JSONException there.
     */
    public static final String ERROR_CODE_NAME = "errorCode";

    public static final String ERROR_MESSAGE_NAME = "errorMsg";

    public static final String ERROR_MESSAGE_INVALID = "invalid";

    public static final String ERROR_MESSAGE_NO_NETWORK = "no network available";

    /**
     * Zero means success and each negative value is a distinct failure kind: -1 general failure,
     * -2 no network, -3 invalid input.
     */
    public static final int RESULT_CODE_FAIL = -1;

    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_NO_NETWORK = -2;

    public static final int RESULT_CODE_INVALID = -3;

    public static final String BOUNDARY_NAME = "boundary";

    /**
     * Lowercase on purpose. ParseResponse lowercases part header names before lookup, and OkHttp
     * matches response header names case-insensitively.
     */
    public static final String CONTENT_TYPE = "content-type";

    public static final String JSON = "application/json";

    public static final String RESULT_CODE = "resultCode";

    public static final String RESULT_MESSAGE = "resultMsg";

    public static final String RESULT_MODELS = "models";

    public static final String RESULT_CORPUSDATA = "corpusData";

    public static final String RESULT_TASKID = "taskId";

    public static final String RESULT_MODELID = "modelId";

    public static final String RESULT_INVITETITLE = "inviteTitle";

    public static final String RESULT_INVITEDESCRIPTION = "inviteDescription";

    public static final String RESULT_INVITEURL = "inviteUrl";

    /**
     * When a request type contains "ids" and the JSON lacks "errorCode", ParseResponse reads
     * retCode and description instead of errorCode and errorMsg.
     */
    public static final String URL_COMPONENT_IDS = "ids";

    public static final String RELEASE_ALL_THREAD = "release finish";

    public static final String ACCESS_APP_VERSION = "app-version";

    public static final String ACCESSTOKEN_NAME = "accessToken";

    public static final String ACCESS_EMUI_VERSION = "EMUI-version";

    public static final String ACCESS_CONTENT_TYPE = "content-type";

    /**
     * Thread-pool sizing values: capacity 4, core size 4, maximum size 8, keep-alive 5000.
     */
    public static final int THREADPOOL_CAPACITY = 4;

    public static final int THREADPOOL_COREPOOLSIZE = 4;

    public static final int THREADPOOL_MAXPOOLSIZE = 8;

    public static final int THREADPOOL_KEEPALIVETIME = 5000;
}
