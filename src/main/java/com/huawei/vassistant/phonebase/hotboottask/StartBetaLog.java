/*
 * Starts beta logging 3000 ms later when the MainProcessCodeStart cache flag is set, and at once
 * otherwise.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * start beta logging
 */
public class StartBetaLog implements Runnable {
    @Override
    public void run() {
        // A missing flag reads as false, so logging then starts immediately.
        boolean mainProcessCodeStart =
            MemoryCache.getAndRemove("MainProcessCodeStart", false);
        if (mainProcessCodeStart) {
            AppExecutors.executeDelayed(IaUtils::startBetaLogging, 3000L, "startBetaLog");
        } else {
            IaUtils.startBetaLogging();
        }
    }
}
