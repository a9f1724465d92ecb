/*
 * Pairs one Content with one Session as a fence message; both stay null until set.
 */
package com.huawei.vassistant.commonservice.bean.fence;

/**
 * FenceMessage
 *
 */

public class FenceMessage {

    private Content content;

    private Session session;

    public Content getContent() {
        return content;
    }

    public Session getSession() {
        return session;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
