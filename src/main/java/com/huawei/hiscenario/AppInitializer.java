package com.huawei.hiscenario;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.vassistant.base.util.AppConfig;

/**
 * Sets up the module for a page opened directly (a deep link, the scene detail) before anything
 * else has: the application context, the host adapter and the log. Does nothing once done.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init() {
        if (AppContext.getContext() != null) {
            return;
        }
        AppContext.setContext(AppConfig.getAppContext());
        HiScenario.INSTANCE.initAppAdapter(AppContext.getContext());
        HiScenario.INSTANCE.initLog();
    }
}
