/*
 * Mutable holder for a content security check result: the result code, message, task id, security
 * verdict and the sensitive words found. @Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
package com.huawei.vassistant.commonservice.api.riskcontrol;

import androidx.annotation.Keep;

/**
 * The results returned by content security are responded to
 *
 */
@Keep
public class RiskControlRes {
    /**
     * Starts at -1, so an instance whose code was never set reports -1 rather than 0.
     */
    private int resultCode = -1;
    private String resultMessage;
    private String taskID;
    private String securityResult;
    private String[] sensitiveWords;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSecurityResult() {
        return securityResult;
    }

    public String[] getSensitiveWords() {
        // Returns the stored array itself, not a copy, so changes made by a caller show up here.
        return sensitiveWords;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setSecurityResult(String securityResult) {
        this.securityResult = securityResult;
    }

    public void setSensitiveWords(String[] sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
}
