/*
 * Holds the error code, error message and session that the reply classes in this package inherit.
 * Gson fills them from "errorCode", "errorMsg" and "session".
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.bean.SessionBean;

public class ResponseBase {
    /**
     * Kept as a String, unlike the int error codes in other reply classes here.
     */
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("session")
    private SessionBean session;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public SessionBean getSession() {
        return session;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSession(SessionBean session) {
        this.session = session;
    }
}
