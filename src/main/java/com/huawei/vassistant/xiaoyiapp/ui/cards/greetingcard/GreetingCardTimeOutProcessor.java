/*
 * Runs a one-shot risk-check timeout: startTimeout marks a timeout as pending and schedules a
 * delayed check through AppExecutors. A generation counter lets only the latest schedule act,
 * clearing timeoutPending before the delay ends suppresses the callback, and handleTimeout clears
 * the flag after firing.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 风控请求超时处理
 */
public class GreetingCardTimeOutProcessor {
    private static final String TAG = "GreetingCardTimeOutProcessor";
    public boolean timeoutPending = false;
    private int timeoutGeneration = 0;

    public final void handleTimeout(GreetingCardTimeoutListener context) {
        if (!timeoutPending) {
            return;
        }
        VaLog.debug(TAG, "request timeout");
        context.onRiskControlTimeOutListener();
        timeoutPending = false;
    }
    public boolean isTimeoutPending() {
        return timeoutPending;
    }
    public void setTimeoutPending(boolean timeout) {
        this.timeoutPending = timeout;
    }
    public void startTimeout(GreetingCardTimeoutListener context) {
        timeoutPending = true;
        // For example, two starts produce generations 1 and 2, so when the first delay ends, 1
        // differs from 2 and nothing happens.
        final int generation = ++timeoutGeneration;
        AppExecutors.executeDelayed(
            () -> {
                if (generation == timeoutGeneration) {
                    handleTimeout(context);
                }
            },
            3000L,
            "risk control time out");
    }
}
