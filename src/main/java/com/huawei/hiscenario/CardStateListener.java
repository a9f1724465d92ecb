package com.huawei.hiscenario;

/**
 * Told when a card of the mine page starts or stops running.
 */
public interface CardStateListener {
    void onStateChanged(boolean running);
}
