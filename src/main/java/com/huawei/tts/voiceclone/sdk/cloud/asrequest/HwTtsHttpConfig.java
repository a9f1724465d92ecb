/*
 * Holds shared constants for the TTS cloud requests: the request paths, the request field names,
 * the keys of a token result, numeric result codes, the service names and timing limits, with no
 * methods or state.
 */
package com.huawei.tts.voiceclone.sdk.cloud.asrequest;

public class HwTtsHttpConfig {
    /**
     * The WebSocket-style path is the plain path with a "/ws" suffix, and SERVICE_NAME_WS below is
     * likewise SERVICE_NAME with a "-WS" suffix.
     */
    public static final String AS_TTS_URL = "/hivoice/v3/tts";
    public static final String AS_TTS_URL_WS = "/hivoice/v3/tts/ws";
    public static final String APP_ID = "appId";
    public static final String SESSION_ID = "sessionId";
    public static final String INTERACTION_ID = "interactionId";
    public static final String APP_VER = "app-ver";
    public static final String ROM_VER = "rom-ver";
    public static final String DEV_TYPE = "dev-type";
    public static final String OS_VER = "os-ver";
    public static final String DEV_MODEL = "dev-model";
    public static final String DIALOG_ID = "dialogId";
    /**
     * These keys name fields of a result object; KEY_RESULT holds "accessToken", so it selects the
     * token rather than a generic result.
     */
    public static final String KEY_RESULT_CODE = "errorCode";
    public static final String KEY_RESULT_MESSAGE = "errorMsg";
    public static final String KEY_RESULT = "accessToken";
    public static final String KEY_EXPIRE = "expireTime";
    public static final String TOKEN_INVALID = "invalid";
    /**
     * The codes fall into bands: 0 is success, 10000 to 10006 cover connection, token, stream and
     * JSON failures, 40000 to 40015 cover rejected request parameters, and 50000 is an internal
     * server error.
     */
    public static final int RESULT_SUCCESS_CODE = 0;
    public static final int RESULT_CODE_CON_SERVER_ERROR = 10000;
    public static final int RESULT_CODE_GET_TOKEN_FAILED = 10001;
    public static final int RESULT_CODE_CON_SERVER_TIMEOUT = 10002;
    public static final int RESULT_CODE_NO_NET_WORK = 10003;
    public static final int RESULT_CODE_RESPONSE_NULL = 10004;
    public static final int RESULT_CODE_STREAM_NULL = 10005;
    public static final int RESULT_CODE_JSON_EXCEPTION = 10006;
    public static final int RESULT_CODE_PARAM_ILLEGAL = 40000;
    public static final int RESULT_CODE_INVALID_DEVICE_ID = 40001;
    public static final int RESULT_CODE_TOKEN_EXPIRE_OR_ILLEGAL = 40002;
    public static final int RESULT_CODE_INVALID_REQUEST_ID = 40003;
    public static final int RESULT_CODE_TEXT_TOO_LONG = 40004;
    public static final int RESULT_CODE_INVALID_DEVICE_TYPE = 40005;
    public static final int RESULT_CODE_UNSUPPORT_TEXT_TYPE = 40006;
    public static final int RESULT_CODE_UNSUPPORT_LANGUAGE = 40007;
    public static final int RESULT_CODE_UNSUPPORT_ACCENT = 40008;
    public static final int RESULT_CODE_UNSUPPORT_EMOTION = 40009;
    public static final int RESULT_CODE_UNSUPPORT_COMPRESS_RATE = 40010;
    public static final int RESULT_CODE_INVALID_SPEED = 40011;
    public static final int RESULT_CODE_INVALID_VOLUME = 40012;
    public static final int RESULT_CODE_INVALID_PITCH = 40013;
    public static final int RESULT_CODE_UNSUPPORT_PERSON = 40014;
    public static final int RESULT_CODE_UNSUPPORT_AUDIO_TYPE = 40015;
    public static final int RESULT_CODE_INTERNAL_SERVER_ERROR = 50000;

    /**
     * No unit is fixed by this class; the value is the same number as
     * CONNECT_CREATE_MAX_TIME_OVERSEA.
     */
    public static final int TIMER_TASK_NETWORK_WAIT_TIME = 3000;

    public static final String MESSAGE_NAME = "startTTS";
    public static final String SERVICE_NAME = "TTS";
    public static final String SERVICE_NAME_WS = "TTS-WS";
    /**
     * The oversea limit is double the default one, 3000 against 1500, in the same unspecified
     * unit.
     */
    public static final int CONNECT_CREATE_MAX_TIME = 1500;
    public static final int CONNECT_CREATE_MAX_TIME_OVERSEA = 3000;
    public static final String TAG = "HwTtsHttpConfig";
}
