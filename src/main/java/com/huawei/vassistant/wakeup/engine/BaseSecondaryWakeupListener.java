package com.huawei.vassistant.wakeup.engine;

/**
 * Second-stage wakeup check: called when it ends without a result.
 */
public interface BaseSecondaryWakeupListener {
    void onTimeout();
}
