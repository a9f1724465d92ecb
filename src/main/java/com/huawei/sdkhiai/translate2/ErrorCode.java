/*
 * Lists the integer status codes used across the SDK. Success is 200 (ERROR_OK), and every failure
 * code except ERROR_ENGINE_CLOSED (-10) lies in the range 100 to 123. The values are compile-time
 * constants, so they are inlined into calling code, and changing one requires rebuilding the code
 * that uses it.
 */
package com.huawei.sdkhiai.translate2;

public class ErrorCode {
    /**
     * A partial batch result has its own code, 119, so a caller that tests only for 200 treats it
     * as a failure.
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 119;

    public static final int ERROR_BIND_SERVICE_FAIL = 108;

    public static final int ERROR_BUSY = 100;

    public static final int ERROR_CLIENT_IS_NOT_SUPPORT = 114;

    public static final int ERROR_ENGINE_CLOSED = -10;

    public static final int ERROR_FAIL = 103;

    public static final int ERROR_FRAME_TOO_LARGE = 104;

    public static final int ERROR_GRS_NULL = 115;

    public static final int ERROR_INIT_DEVICE_ID = 122;

    public static final int ERROR_INIT_REGION = 123;

    public static final int ERROR_INIT_SK_OR_AK = 121;

    public static final int ERROR_INVALID_ENGINE_TYPE = 109;

    public static final int ERROR_INVALID_INPUT_PARAMS = 120;

    public static final int ERROR_INVALID_KEY = 105;

    public static final int ERROR_LANGUAGE_NOT_SUPPORT = 111;

    public static final int ERROR_MICROSOFT_SERVER_ERROR = 113;

    public static final int ERROR_NETWORK_UNAVAILABLE = 118;

    /**
     * PluginAITranslationEngineStub returns the literal 101 rather than this constant when it has
     * no delegate, so the two must stay equal.
     */
    public static final int ERROR_NOT_INIT = 101;

    public static final int ERROR_OK = 200;

    public static final int ERROR_SERVICE_NOT_SUPPORT = 107;

    public static final int ERROR_TEXT_TOO_LARGE = 110;

    public static final int ERROR_TIME_OUT = 102;

    public static final int ERROR_TO_MANY_REQUEST = 116;

    public static final int ERROR_TRANSLATE_TYPE_NOT_SUPPORT = 117;

    public static final int ERROR_TTS_EMPTY = 112;

    public static final int ERROR_WEB_SOCKET_CONNECTION = 106;

    /**
     * The private constructor stops instances being created; the class exists only to hold
     * constants.
     */
    private ErrorCode() {
    }
}
