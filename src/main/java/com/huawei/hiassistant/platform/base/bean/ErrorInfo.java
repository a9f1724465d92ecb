package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * 识别等能力的错误信息
 */
public class ErrorInfo {
    private int errorCode;
    private int oriErrorCode;
    private String errorMsg;
    private Session session;
    private int errorSourceType;
    private String text;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getOriErrorCode() {
        return oriErrorCode;
    }

    public void setOriErrorCode(int oriErrorCode) {
        this.oriErrorCode = oriErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setErrorSourceType(int errorSourceType) {
        this.errorSourceType = errorSourceType;
    }

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.oriErrorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ErrorInfo(int errorCode, String errorMsg, Session session) {
        this(errorCode, errorCode, errorMsg, session);
    }

    public ErrorInfo(int errorCode, int oriErrorCode, String errorMsg, Session session) {
        this.errorCode = errorCode;
        this.oriErrorCode = oriErrorCode;
        this.errorMsg = errorMsg;
        this.session = session;
    }

    /**
     * 出错时给用户的提示语
     *
     * @param text 提示语
     */
    public void setText(String text) {
        this.text = text;
    }
}
