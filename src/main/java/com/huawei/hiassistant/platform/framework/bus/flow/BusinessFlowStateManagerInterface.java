package com.huawei.hiassistant.platform.framework.bus.flow;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;

/**
 * 业务流程状态：各交互的状态切换、识别与录音标记、打断信息
 */
public interface BusinessFlowStateManagerInterface {
    void switchTo(BusinessFlowState state, Session session);

    void switchTo(BusinessFlowState state, Session session, boolean updateVoiceBall);

    void switchTo(BusinessFlowState newBusinessFlowState, Session session, boolean updateVoiceBall, boolean directChange);

    void addActiveInteraction(InteractionIdInfo interactionIdInfo);

    void clearActiveInteraction(String reason);

    BusinessFlowState getCurrentState(InteractionIdInfo interactionIdInfo);

    InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo);

    boolean isAppRecording(InteractionIdInfo interactionIdInfo);

    boolean isInteractionActive(InteractionIdInfo interactionIdInfo);

    boolean isRecognizing(InteractionIdInfo interactionIdInfo);

    void resetFullDuplexStatus();

    void resetState();

    void saveInterruptInfo(InteractionIdInfo interactionIdInfo, InterruptTtsInfo interruptTtsInfo);

    void setAppRecording(InteractionIdInfo interactionIdInfo, boolean recording);

    void setRecognizing(InteractionIdInfo interactionIdInfo, boolean recording);
}
