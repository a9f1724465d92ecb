package com.huawei.hiassistant.platform.base.bean.recognize;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发给云侧的上下文：会话信息与上下文列表
 */
public class VoiceContext {
    private Session session;
    private List<HeaderPayload> voiceContexts = new ArrayList<>();
    private boolean isNeedTimeoutCheck;
    private boolean isNeedWebsocket;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public List<HeaderPayload> getVoiceContexts() {
        return voiceContexts;
    }

    public boolean isNeedWebsocket() {
        return isNeedWebsocket;
    }

    /**
     * 按名称与命名空间查找上下文
     *
     * @param name 名称
     * @param namespace 命名空间
     * @return 找到的上下文，没有时为null
     */
    public HeaderPayload getVoicePayload(String name, String namespace) {
        return BaseUtils.parseHeaderPayload(voiceContexts, name, namespace);
    }

    public boolean isNeedTimeoutCheck() {
        return isNeedTimeoutCheck;
    }

    public void setNeedTimeoutCheck(boolean isNeedTimeoutCheck) {
        this.isNeedTimeoutCheck = isNeedTimeoutCheck;
    }
}
