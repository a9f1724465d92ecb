// Stand-in for the maker's HMS download kit class com.huawei.hms.framework.network.download.DownloadException.
package com.huawei.hms.framework.network.download;

public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DownloadException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
