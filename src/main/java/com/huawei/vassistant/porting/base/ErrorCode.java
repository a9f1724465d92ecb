/*
 * Integer status codes used by the translation beans. ERROR_OK (200) is the code a successful
 * ITranslationResponse starts with.
 */
package com.huawei.vassistant.porting.base;

/**
 * 错误码定义，错误码 < 200 是表示请求被拒绝的错误
 */
public class ErrorCode {
    /**
     * 服务忙
     */
    public static final int ERROR_BUSY = 100;
    /**
     * 请求超时
     */
    public static final int ERROR_TIME_OUT = 102;
    /**
     * 请求失败
     */
    public static final int ERROR_FAIL = 103;
    /**
     * 业务GRS信息为空，业务id等信息不正确
     */
    public static final int ERROR_GRS_NULL = 115;
    /**
     * 租户批量翻译出现部分调用云端服务错误，不影响最后结果上屏
     */
    public static final int ERROR_BATCH_TRANSLATION_PARTIAL_OK = 119;
    /**
     * 正常值
     */
    public static final int ERROR_OK = 200;
    /**
     * The private constructor blocks instantiation, so the class only serves its int constants.
     */
    private ErrorCode() {
    }
}
