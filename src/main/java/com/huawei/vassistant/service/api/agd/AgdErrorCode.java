/*
 * Failure kinds reported to download listeners. Each carries a fixed integer code, 0 through 4 in
 * declaration order, which getErrorCode returns.
 */
package com.huawei.vassistant.service.api.agd;

public enum AgdErrorCode {
    ERROR_CODE_AG_VERSION_MISMATCH(0),
    ERROR_CODE_REMIND_MOBILE_NET(1),
    ERROR_CODE_OTHER_ERROR(2),
    ERROR_CODE_USER_AGREEMENT_REQUIRED(3),
    ERROR_CODE_RESOLUTION_REQUIRED(4),
    ;

    private final int errorCode;

    AgdErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
