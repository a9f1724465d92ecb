package com.huawei.hiscenario.service.init;

import android.os.Handler;
import android.os.Looper;

/**
 * The module's running state and threads, behind the HiScenario facade.
 */
public enum HiscenarioProxy {
    INSTANCE;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
