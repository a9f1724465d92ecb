package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Timer of an updateVoiceContext request: the task runs when no answer came within the timeout.
 */
public class VoiceContextTimeoutCheck extends TimeoutCheck {
    public void startCheck(Session session, Runnable task, int timeout) {
        post(session, task, timeout);
    }
}
