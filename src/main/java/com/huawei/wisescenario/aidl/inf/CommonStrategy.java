package com.huawei.wisescenario.aidl.inf;

import com.huawei.hiscenario.core.IHiscenarioServiceCallback;

/**
 * Handles the commands sent for one plugin; CommonServiceFactory holds one per plugin name.
 */
public interface CommonStrategy {
    /**
     * Runs command with its args and answers through callback.
     */
    void doServcie(String command, String args, IHiscenarioServiceCallback callback);
}
