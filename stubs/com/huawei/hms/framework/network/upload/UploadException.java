// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.UploadException.
package com.huawei.hms.framework.network.upload;

public class UploadException extends Exception {
    private final int errorCode;

    public UploadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
