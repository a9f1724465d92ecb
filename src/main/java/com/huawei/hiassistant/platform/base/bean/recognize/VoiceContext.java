package com.huawei.hiassistant.platform.base.bean.recognize;

import java.util.ArrayList;
import java.util.List;

/**
 * 发给云侧的上下文：会话信息与上下文列表
 */
public class VoiceContext {
    private Session session;
    private List<HeaderPayload> voiceContexts = new ArrayList<>();
    private boolean isNeedTimeoutCheck;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getVoiceContexts() {
        return voiceContexts;
    }

    public boolean isNeedTimeoutCheck() {
        return isNeedTimeoutCheck;
    }

    public void setNeedTimeoutCheck(boolean isNeedTimeoutCheck) {
        this.isNeedTimeoutCheck = isNeedTimeoutCheck;
    }
}
