package com.huawei.hiscenario.common.safehandler;

import com.huawei.hiscenario.BaseSafeHandler;

/**
 * A safe handler without a lifecycle: its host counts as alive for as long as the handler lives.
 */
public abstract class SafeHandler extends BaseSafeHandler {
    protected SafeHandler() {
        mIsHostAlive = true;
    }

    public void setHostAlive(boolean isHostAlive) {
        mIsHostAlive = isHostAlive;
    }
}
