package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

/**
 * HiVoice error code.
 *
 */
public class HiVoiceErrorCode {
    /**
     * Success.
     */
    public static final int SUCCESS = 0;

    /**
     * AKSK Error.
     */
    public static final int ERROR_AK_SK = 40001;

    /**
     * Error unknown code.
     */
    public static final int ERROR_UNKNOWN = 802000;

    /**
     * network not available error code.
     */
    public static final int NETWORK_NOT_AVAILABLE = 801009;

    /**
     * other type error.
     */
    public static final int OTHER_TYPE_ERROR = 801999;

    /**
     * server return code bad gateway.
     */
    public static final int SERVER_RSP_CODE_BAD_GATEWAY = 502;

    /**
     * server return code rate limiting.
     */
    public static final int SERVER_RSP_CODE_RATE_LIMITING = 503;

    /**
     * Network Error.
     */
    public static final int ERROR_NETWORK = -10000;

    /**
     * service error.
     */
    public static final int ERROR_SERVER_ERROR = 802001;

    /**
     * only the value is -1.
     */
    public static final int ERROR_UPDATE_INFO = -1;

    /**
     * service caused error in asr server.
     */
    public static final int ERROR_SERVER_ASR_ERROR = 1102;

    /**
     * service caused an uncaught exception.
     */
    public static final int ERROR_SERVICE_EXCEPTION = 1102;

    /**
     * remote service error.
     * when ask for remote server and it caused an uncaught exception, the task may init failed.
     */
    public static final int ERROR_SERVICE_EXCEPTION_INIT_TASK_ERROR = 53041005;

    /**
     * invalid beta user.
     */
    public static final int INVALID_BETA_USER = 10801;

    /**
     * -10002 input error.
     */
    public static final int ERROR_INPUT_PARAMETER = -10002;

    /**
     * -10003 request auth code failed.
     */
    public static final int ERROR_REQUEST_AUTH_CODE_FAILED = -10003;

    /**
     * ASR service overload.
     */
    public static final int ASR_SERVICE_OVERLOAD = 507001503;

    /**
     * token expired or invalid.
     */
    public static final int ERROR_TOKEN_INVALID = 40002;

    /**
     * server error 105.
     */
    public static final int ERROR_SERVER_ONE_ZERO_FIVE_ERROR = 105;

    /**
     * wakeup parameter error.
     */
    public static final int ERROR_WAKEUP_PARAMETER_ERROR = 5;

    /**
     * error no real name info.
     */
    public static final int ERROR_NO_REAL_NAME_INFO = 40006;

    /**
     * authorization error.
     */
    public static final int AUTH_CODE_ERROR = 910;

    /**
     * socket server close error.
     */
    public static final int ERROR_SOCKET_SERVER_CLOSE = 1011;

    /**
     * socket server close.
     */
    public static final String ERROR_SOCKET_SERVER_CLOSE_STRING = "server close socket";

    /**
     * -10002 input error.
     */
    public static final String ERROR_INPUT_PARAMETER_STRING = "input error";

    /**
     * message Error.
     */
    public static final String ERROR_MSG_TOKEN_INVALID = "token expire or illegal";

    /**
     * message Error.
     */
    public static final String ERROR_MSG_ASR_RATE_LIMIT = "ASR 流控";

    /**
     * message Error.
     */
    public static final String ERROR_MSG_ASR_SERVER_INTERNAL_ERROR = "ASR 内部报错";

    /**
     * message of asr connection failed.
     */
    public static final String ERROR_MSG_ASR_CANNOT_CONNECTED = "ASR 连接失败";

    /**
     * other type error.
     */
    public static final String OTHER_TYPE_ERROR_STRING = "other error";

    /**
     * network not available error message.
     */
    public static final String NETWORK_NOT_AVAILABLE_STRING = "network not available";

    /**
     * Network timeout error code.
     */
    public static final int ERROR_NETWORK_TIMEOUT = 20002;

    /**
     * network timeout message.
     */
    public static final String ERROR_NETWORK_TIMEOUT_STRING = "network timeout";

    /**
     * network error message.
     */
    public static final String ERROR_NETWORK_STRING = "network error";

    /**
     * Constant holder only; the private constructor keeps it from being instantiated. Codes come
     * from several ranges: 502 and 503 match HTTP status codes, some local codes are negative, and
     * the rest are plain ints compared by value. ERROR_SERVER_ASR_ERROR and
     * ERROR_SERVICE_EXCEPTION both equal 1102, so a received code cannot tell them apart, and a
     * switch cannot list both as cases. Some codes have a matching message string, such as
     * ERROR_INPUT_PARAMETER with ERROR_INPUT_PARAMETER_STRING and ERROR_NETWORK_TIMEOUT with
     * ERROR_NETWORK_TIMEOUT_STRING. They are separate constants, so changing one does not change
     * the other.
     */
    private HiVoiceErrorCode() {
    }
}
