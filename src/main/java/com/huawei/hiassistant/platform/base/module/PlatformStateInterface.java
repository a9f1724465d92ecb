package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;

/**
 * 平台状态：SDK是否创建、引擎是否初始化、会话状态、打断信息与语音输入开关
 */
public interface PlatformStateInterface {
    boolean isSdkCreated();

    void setSdkCreated(boolean isSdkCreated);

    void setRecognizeEngineInit(boolean isRecognizeEngineInit);

    void setTtsEngineInit(boolean isTtsEngineInit);

    /**
     * 识别与Tts引擎是否都已初始化
     *
     * @return 都已初始化返回true
     */
    boolean isAiEngineInit();

    SessionState getSessionState();

    InterruptInfo getInterruptInfo(InteractionIdInfo interactionIdInfo);

    /**
     * 当前智能体开启语音输入
     */
    void enableVoiceInput();

    /**
     * 指定智能体开启语音输入
     *
     * @param agentId 智能体id
     */
    void enableVoiceInput(String agentId);
}
