package com.huawei.hiassistant.voice.wakeup;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * One pending free-wakeup timeout: started when ASR text goes to NLU, cancelled when NLU answers
 * with a pre-wakeup. A new start replaces the pending one.
 */
public class WakeupTimeoutManager {
    private static final WakeupTimeoutManager INSTANCE = new WakeupTimeoutManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Object token = new Object();

    private WakeupTimeoutManager() {
    }

    public static WakeupTimeoutManager getInstance() {
        return INSTANCE;
    }

    public void startTimeout(Runnable onTimeout, long timeoutMs) {
        cancelTimeout();
        handler.postAtTime(onTimeout, token, SystemClock.uptimeMillis() + timeoutMs);
    }

    public void cancelTimeout() {
        handler.removeCallbacksAndMessages(token);
    }
}
