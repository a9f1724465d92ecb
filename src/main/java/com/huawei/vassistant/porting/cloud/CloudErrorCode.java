package com.huawei.vassistant.porting.cloud;

/**
 * 错误信息定义
 */
public class CloudErrorCode {
    /**
     * 调用成功
     */
    public static final int SUCCESS = 0;

    /**
     * 鉴权失败
     */
    public static final int ERROR_AUTH_FAIL = 403;

    /**
     * 批量翻译结果部分成功
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 3001;

    /**
     * 语音翻译结果无效
     */
    public static final int ERROR_VOICE_TRANSLATION_RESULT_INVALID = 4009;
}
