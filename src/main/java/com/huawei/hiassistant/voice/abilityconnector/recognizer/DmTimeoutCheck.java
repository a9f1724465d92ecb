package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * DM timers of one agent or client. A check with isDetect runs after the detect timeout, else after
 * the wait timeout; the final timeout (startTimeoutCheck, and startCheck without a flag) after
 * twice the wait timeout. startCheck replaces the pending check; the network and timeout checks
 * are armed together after a cancel.
 */
public class DmTimeoutCheck extends TimeoutCheck {
    public synchronized void startCheck(Session session, Runnable task) {
        cancel();
        post(session, task, waitTimeout * 2L);
    }

    public synchronized void startCheck(Session session, Runnable task, boolean isDetect) {
        cancel();
        post(session, task, isDetect ? detectTimeout : waitTimeout);
    }

    public void startNetworkCheck(Session session, Runnable task, boolean isDetect) {
        post(session, task, isDetect ? detectTimeout : waitTimeout);
    }

    public void startTimeoutCheck(Session session, Runnable task) {
        post(session, task, waitTimeout * 2L);
    }
}
