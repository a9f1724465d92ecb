package com.huawei.hiscenario.service.init.utils;

import android.content.Context;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.push.PushTokenRefresher;
import com.huawei.hiscenario.service.init.HiscenarioProxy;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers around the module's start: the servers the host gave, the push token and waiting for
 * the cloud login.
 */
public final class InitUtil {
    /**
     * Tries of waitTillCloudLogin, one every CLOUD_LOGIN_INTERVAL_MS.
     */
    private static final int CLOUD_LOGIN_MAX_TIMES = 10;

    private static final long CLOUD_LOGIN_INTERVAL_MS = 500L;

    private InitUtil() {
    }

    /**
     * Runs task once the cloud login stands, trying the login again on each round; gives up after
     * CLOUD_LOGIN_MAX_TIMES rounds. done keeps the task from running twice.
     */
    public static void waitTillCloudLogin(Runnable task, AtomicInteger times, AtomicBoolean done) {
        HiscenarioProxy proxy = HiscenarioProxy.INSTANCE;
        if (proxy.isCloudLoggedIn()) {
            if (done.compareAndSet(false, true)) {
                proxy.runOnUiThread(task);
            }
            return;
        }
        if (times.incrementAndGet() > CLOUD_LOGIN_MAX_TIMES) {
            FastLogger.warn("waitTillCloudLogin, cloud not logged in after {} tries", CLOUD_LOGIN_MAX_TIMES);
            return;
        }
        proxy.runOnInitThread(proxy::tryLoginCloudManually);
        proxy.getUIHandler().postDelayed(() -> waitTillCloudLogin(task, times, done), CLOUD_LOGIN_INTERVAL_MS);
    }

    /**
     * Whether the host has signed the user in; the context is not needed for that.
     */
    public static boolean checkIfAccountLogin(Context context) {
        return HiscenarioProxy.INSTANCE.isAccountLoggedIn();
    }

    public static String getCardResourceUrl() {
        return HiscenarioProxy.INSTANCE.getServer("CARD_RESOURCE");
    }

    public static String getDeviceLogoUrl() {
        return HiscenarioProxy.INSTANCE.getServer("DEVICE_LOGO");
    }

    /**
     * Asks the host's refresher for a new push token; without one nothing happens.
     */
    public static void refreshPushToken() {
        PushTokenRefresher refresher = HiscenarioProxy.INSTANCE.getPushTokenRefresher();
        if (refresher == null) {
            FastLogger.warn("refreshPushToken, no refresher");
            return;
        }
        refresher.refresh();
    }
}
