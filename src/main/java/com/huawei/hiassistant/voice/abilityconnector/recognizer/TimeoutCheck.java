package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * Timers of one recognition turn, run on the main looper: a wait timeout (the business response
 * time) and a shorter detect timeout (the network detection time). cancel drops every pending
 * task; cancel(session) only when the timers were armed for that session (same session id and
 * interaction id).
 */
public class TimeoutCheck {
    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected int waitTimeout;

    protected int detectTimeout;

    private Session checkSession;

    public void setWaitTimeout(int waitTimeout) {
        this.waitTimeout = waitTimeout;
    }

    public void setDetectTimeout(int detectTimeout) {
        this.detectTimeout = detectTimeout;
    }

    protected synchronized void post(Session session, Runnable task, long delay) {
        checkSession = session;
        handler.postDelayed(task, delay);
    }

    public synchronized void cancel() {
        handler.removeCallbacksAndMessages(null);
        checkSession = null;
    }

    public synchronized void cancel(Session session) {
        if (session != null && checkSession != null
            && TextUtils.equals(session.getSessionId(), checkSession.getSessionId())
            && session.getInteractionId() == checkSession.getInteractionId()) {
            cancel();
        }
    }
}
