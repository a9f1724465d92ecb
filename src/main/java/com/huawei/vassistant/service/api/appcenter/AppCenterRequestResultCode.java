package com.huawei.vassistant.service.api.appcenter;

/**
 * description RequestAppCenterData ResultCode
 */
public enum AppCenterRequestResultCode {
    /**
     * Request successful
     */
    RESULT_CODE_SUCCESS,

    /**
     * Returns a null value
     */
    RESULT_CODE_NO_DATA_FOUND,
}
