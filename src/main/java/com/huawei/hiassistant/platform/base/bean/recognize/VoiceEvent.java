package com.huawei.hiassistant.platform.base.bean.recognize;

import java.util.ArrayList;
import java.util.List;

/**
 * 发给云侧的事件：会话、事件列表与上下文列表
 */
public class VoiceEvent {
    private Session session;
    private List<HeaderPayload> events = new ArrayList<>();
    private List<HeaderPayload> contexts = new ArrayList<>();
    private List<HeaderPayload> directives = new ArrayList<>();
    private boolean isNeedWebSocket;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getEvents() {
        return events;
    }

    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    public boolean isNeedWebSocket() {
        return isNeedWebSocket;
    }

    public void setNeedWebSocket(boolean isNeedWebSocket) {
        this.isNeedWebSocket = isNeedWebSocket;
    }
}
