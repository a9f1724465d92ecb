/*
 * Top-level decision result that joins a DecisionContent with a DecisionSession. The fields are
 * plain and stay null until their setters run.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision.bean;

public class DecisionResult {
    /**
     * 调解详细信息
     */
    private DecisionContent content;

    /**
     * 会话信息
     */
    private DecisionSession session;

    public DecisionContent getContent() {
        return content;
    }

    public DecisionSession getSession() {
        return session;
    }

    public void setContent(DecisionContent content) {
        this.content = content;
    }

    public void setSession(DecisionSession session) {
        this.session = session;
    }
}
