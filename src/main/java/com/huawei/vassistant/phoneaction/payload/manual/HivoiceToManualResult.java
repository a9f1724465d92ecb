/*
 * Result the assistant sends back to the manual feature: a ManualCmd plus device, session and
 * message identifiers, and an error code with its message, each with a getter and setter.
 */
package com.huawei.vassistant.phoneaction.payload.manual;

/**
 * 语音助手给说明书返回信息
 *
 */
public class HivoiceToManualResult {
    private ManualCmd cmd;
    /**
     * The three identifier fields start with fixed preset strings, so callers that need real
     * values must overwrite them with the setters before the result is sent.
     */
    private String deviceId = "867475040087286";
    private String hwSessionId = "75c451f1-0b06-4dd0-8c72-e73e09cb098f";
    private String hwMsgId = "0910180139";
    /**
     * Defaults to a success state, error code "0" with message "OK", so an error path must set
     * both fields.
     */
    private String errorCode = "0";
    private String errorMsg = "OK";

    public ManualCmd getCmd() {
        return cmd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getHwMsgId() {
        return hwMsgId;
    }

    public String getHwSessionId() {
        return hwSessionId;
    }

    public void setCmd(ManualCmd cmd) {
        this.cmd = cmd;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setHwMsgId(String hwMsgId) {
        this.hwMsgId = hwMsgId;
    }

    public void setHwSessionId(String hwSessionId) {
        this.hwSessionId = hwSessionId;
    }
}
