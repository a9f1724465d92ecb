package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * ASR timers of one agent: the first task runs after the wait timeout, the second (the hard
 * timeout) after twice that. needCheck asks the next partial result to arm the timers again.
 */
public class AsrTimeoutCheck extends TimeoutCheck {
    private volatile boolean isNeedCheck;

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    public void setNeedCheck(boolean isNeedCheck) {
        this.isNeedCheck = isNeedCheck;
    }

    public synchronized void startCheck(Session session, Runnable waitTask, Runnable stopTask) {
        cancel();
        isNeedCheck = false;
        post(session, waitTask, waitTimeout);
        post(session, stopTask, waitTimeout * 2L);
    }
}
