package com.huawei.vassistant.service.util;

/**
 * 华粉请求结果码
 *
 */
public enum HuaFenRequestResultCode {
    /**
     * 成功
     */
    RESULT_CODE_SUCCESS,
    /**
     * 表示该业务场景需要联网
     */
    RESULT_CODE_NETWORK_REQUIRED,
    /**
     * 表示联网有响应
     */
    RESULT_CODE_NETWORK_ACTIVE,
    /**
     * 表示没有找到数据
     */
    RESULT_CODE_NO_DATA_FOUND,
    /**
     * 表示接口超时
     */
    RESULT_CODE_TIME_OUT
}
