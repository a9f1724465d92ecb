package com.huawei.fgc.virtual;

/**
 * Raised when a call into the virtual app service fails.
 */
public class FGCException extends Exception {
    private static final long serialVersionUID = 1L;

    public FGCException(String message) {
        super(message);
    }

    public FGCException(String message, Throwable cause) {
        super(message, cause);
    }
}
