package com.huawei.hiscenario.common.gson;

/**
 * Thrown when JSON can not be read into the expected shape.
 */
public class GsonUtilException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public GsonUtilException(String message) {
        super(message);
    }

    public GsonUtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
