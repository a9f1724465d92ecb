package com.huawei.hiassistant.platform.base.util;

/**
 * 当前业务流程的会话标识：会话id、轮次id、对话id、消息id与场景id
 */
public class BusinessFlowId {
    private volatile String sessionId = "";

    private volatile short interactionId;

    private volatile long dialogId;

    private volatile String messageId = "";

    private volatile String agentId = "";

    private volatile String directivesSessionId = "";

    private volatile short directivesInteractionId;

    private volatile String resendNluMessageId = "";

    private volatile String freeWakeupSessionId = "";

    private BusinessFlowId() {
    }

    private static class InstanceHolder {
        private static final BusinessFlowId INSTANCE = new BusinessFlowId();
    }

    public static BusinessFlowId getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public short getInteractionId() {
        return interactionId;
    }

    /**
     * 开始新一轮交互：轮次id加一
     *
     * @return 新的轮次id
     */
    public synchronized short nextInteractionId() {
        return ++interactionId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAgentId() {
        return agentId;
    }

    /**
     * 切换当前业务流程所属的场景
     *
     * @param agentId 场景id
     */
    public void setCurAgentId(String agentId) {
        this.agentId = agentId;
    }

    /**
     * 云侧分配新的对话id后更新
     *
     * @param dialogId 对话id
     */
    public void updateDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setResendNluMessageId(String resendNluMessageId) {
        this.resendNluMessageId = resendNluMessageId;
    }

    public void setFreeWakeupSessionId(String freeWakeupSessionId) {
        this.freeWakeupSessionId = freeWakeupSessionId;
    }

    /**
     * 正在执行的指令所属的会话id
     *
     * @return 会话id
     */
    public String getDirectivesSessionId() {
        return directivesSessionId;
    }

    /**
     * 正在执行的指令所属的轮次id
     *
     * @return 轮次id
     */
    public short getDirectivesInteractionId() {
        return directivesInteractionId;
    }
}
