/*
 * Failure kinds passed to AppDownloadListener.onFailed, each carrying a fixed int value.
 */
package com.huawei.vassistant.phoneaction.appdownload;

public enum AgdErrorCode {

    ERROR_CODE_AG_VERSION_MISMATCH(0),

    ERROR_CODE_REMIND_MOBILE_NET(1),

    ERROR_CODE_OTHER_ERROR(2),

    ERROR_CODE_USER_AGREEMENT_REQUIRED(3);

    public final int errorCode;

    AgdErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
