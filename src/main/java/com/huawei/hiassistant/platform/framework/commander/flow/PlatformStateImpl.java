package com.huawei.hiassistant.platform.framework.commander.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.PlatformStateInterface;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusinessFlowStateManagerInterface;

/**
 * 平台状态的实现，由指挥模块创建时注册到ModuleInstanceFactory
 */
public class PlatformStateImpl implements PlatformStateInterface {
    private final SessionState sessionState = new SessionState();

    private volatile boolean isSdkCreated;

    private volatile boolean isRecognizeEngineInit;

    private volatile boolean isTtsEngineInit;

    @Override
    public boolean isSdkCreated() {
        return isSdkCreated;
    }

    @Override
    public void setSdkCreated(boolean isSdkCreated) {
        this.isSdkCreated = isSdkCreated;
    }

    @Override
    public void setRecognizeEngineInit(boolean isRecognizeEngineInit) {
        this.isRecognizeEngineInit = isRecognizeEngineInit;
    }

    @Override
    public void setTtsEngineInit(boolean isTtsEngineInit) {
        this.isTtsEngineInit = isTtsEngineInit;
    }

    @Override
    public boolean isAiEngineInit() {
        return isRecognizeEngineInit && isTtsEngineInit;
    }

    @Override
    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * Before the flow state manager is registered there is no interrupt, so null.
     */
    @Override
    public InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo) {
        BusinessFlowStateManagerInterface flowState = FrameworkBus.flowState();
        return flowState == null ? null : flowState.getInterruptInfo(interactionIdInfo);
    }

    @Override
    public void enableVoiceInput() {
        enableVoiceInput(BusinessFlowId.getInstance().getAgentId());
    }

    @Override
    public void enableVoiceInput(String agentId) {
        AgentFlowRegistry.getPlatformState(agentId).setVoiceInputEnabled(true);
    }
}
