/*
 * Lists the integer result codes: 0 for success, 403 for an authentication failure, and codes for
 * an invalid voice result, voice engine rate limiting and a partly successful batch.
 */
package com.huawei.sdkhiai.translate.cloud;

/**
 * 错误码.
 */
public class CloudErrorCode {
    /**
     * success.
     */
    public static final int SUCCESS = 0;

    /**
     * 鉴权失败.
     */
    public static final int ERROR_AUTH_FAIL = 403;

    /**
     * 语音翻译文本无效.
     */
    public static final int ERROR_VOICE_TRANSLATION_RESULT_INVALID = 4009;

    /**
     * 语音翻译引擎限流.
     */
    public static final int ERROR_VOICE_NMT_CURRENT_LIMITING = 508001001;

    /**
     * 批量翻译部分成功.
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 3001;

    /**
     * Private constructor; only the constants are used.
     */
    private CloudErrorCode() {
    }
}
