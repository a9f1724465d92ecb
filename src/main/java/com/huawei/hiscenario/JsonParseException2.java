package com.huawei.hiscenario;

import com.huawei.hiscenario.common.gson.GsonUtilException;

/**
 * Thrown by common.util.GsonUtils when JSON can not be read; a GsonUtilException.
 */
public class JsonParseException2 extends GsonUtilException {
    private static final long serialVersionUID = 1L;

    public JsonParseException2(String message) {
        super(message);
    }

    public JsonParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
