package com.huawei.hiscenario.common.code;

/**
 * Error codes handed to the callers of the HiScenario api.
 */
public enum HiScenarioCode {
    INVALID_PARAMS(1, "invalid params"),
    CLOUD_SIDE_ERROR(2, "cloud side error"),
    INVALID_RESULT(3, "invalid result");

    private final int code;
    private final String msg;

    HiScenarioCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
