package com.huawei.hiscenario.common.audio.strategy;

import android.content.Intent;

import com.huawei.hiscenario.core.IHiscenarioServiceCallback;

/**
 * Handles the commands sent to one plugin's service; CommonServiceFactory holds one per plugin (the intent action).
 */
public interface CommonStrategy {
    /**
     * Runs command with its args; answers through the callback or the returned intent.
     */
    Intent doService(String command, String args, IHiscenarioServiceCallback callback);
}
