/*
 * Plain holder for greeting card risk-control results, with no Gson annotations, so JSON keys map
 * straight to the field names. The strings start empty and the three flags start false, so an
 * unset bean reads as not verified, not blocked and not warned.
 */
package com.huawei.vassistant.xiaoyiapp.bean.greetingcard;

/**
 * 问候贺卡风控信息
 *
 */
public class GreetingRiskControlBean {
    public String reason = "";
    public String message = "";
    public String token = "";
    public String sessionId = "";
    public boolean verified = false;
    public boolean blocked = false;
    /**
     * verified, blocked and warned are set separately; nothing here stops them from being combined
     * in any way.
     */
    public boolean warned = false;

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isWarned() {
        return warned;
    }

    /**
     * Sets only reason and sessionId; message and token stay empty and all flags stay false. A
     * null argument replaces the empty default.
     */
    public GreetingRiskControlBean(String reason, String sessionId) {
        this.reason = reason;
        this.sessionId = sessionId;
    }

    /**
     * Leaves every field at its default.
     */
    public GreetingRiskControlBean() {}

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setWarned(boolean warned) {
        this.warned = warned;
    }
}
