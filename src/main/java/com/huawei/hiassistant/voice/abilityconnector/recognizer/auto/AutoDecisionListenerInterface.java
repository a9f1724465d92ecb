package com.huawei.hiassistant.voice.abilityconnector.recognizer.auto;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.DecisionListenerInterface;

/**
 * AutoDecisionListenerInterface
 */
public interface AutoDecisionListenerInterface extends DecisionListenerInterface {
    /**
     * sendToCloud
     *
     * @param session session
     */
    void sendToCloud(Session session);

    /**
     * onFinalAsr
     *
     * @param dmType dmType
     * @param message end asr message
     */
    void onFinalAsr(int dmType, VoiceKitMessage message);
}
