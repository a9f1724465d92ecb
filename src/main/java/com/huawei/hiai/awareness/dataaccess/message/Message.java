package com.huawei.hiai.awareness.dataaccess.message;

/**
 * A message to the awareness service: its session and its content.
 */
public class Message {
    private Session session;

    private Content content;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
