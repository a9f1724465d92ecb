package com.huawei.hiscenario.service.init.utils;

import android.accounts.AccountManager;
import android.content.Context;

import com.huawei.fgc.virtual.VirtualApp;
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

    private static final int READY_NETWORK = 1;

    private static final int READY_ACCOUNT = 2;

    private static final int READY_CLOUD = 3;

    private static final int READY_FGC = 4;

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
     * Whether the phone's account (the HUAWEI ID, an Android account of its type) is signed in. The module's own
     * sign-in follows it (HiscenarioProxy.tryAccountLoggedIn).
     */
    public static boolean checkIfAccountLogin(Context context) {
        return context != null && AccountManager.get(context).getAccountsByType("com.huawei.hwid").length > 0;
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

    /**
     * Runs onOk once the module is ready up to level: 1 network set up, 2 account signed in, 3 cloud
     * signed in, 4 also the scenario engine service bound. Checks every intervalMs (signing in to the
     * cloud again from level 3 on); after maxTimes checks onFail runs instead (if given).
     */
    public static void waitTillOK(Runnable onOk, Runnable onFail, int level, AtomicInteger times, int maxTimes,
        long intervalMs) {
        HiscenarioProxy proxy = HiscenarioProxy.INSTANCE;
        if (isReady(proxy, level)) {
            onOk.run();
            return;
        }
        if (times.incrementAndGet() > maxTimes) {
            FastLogger.warn("waitTillOK, level {} not reached after {} tries", level, maxTimes);
            if (onFail != null) {
                onFail.run();
            }
            return;
        }
        if (level >= READY_CLOUD) {
            proxy.runOnInitThread(proxy::tryLoginCloudManually);
        }
        proxy.getUIHandler().postDelayed(() -> waitTillOK(onOk, onFail, level, times, maxTimes, intervalMs),
            intervalMs);
    }

    public static void waitTillOK(int level, int maxTimes, long intervalMs, Runnable onFail, Runnable onOk) {
        waitTillOK(onOk, onFail, level, new AtomicInteger(0), maxTimes, intervalMs);
    }

    /**
     * As waitTillOK, with the sign-in of the account tried again on every check.
     */
    public static void waitTillOKEnhanced(Runnable onOk, Runnable onFail, int level, AtomicInteger times,
        int maxTimes, long intervalMs) {
        HiscenarioProxy.INSTANCE.tryAccountLoggedIn();
        if (isReady(HiscenarioProxy.INSTANCE, level) || times.get() >= maxTimes) {
            waitTillOK(onOk, onFail, level, times, maxTimes, intervalMs);
            return;
        }
        times.incrementAndGet();
        HiscenarioProxy.INSTANCE.getUIHandler().postDelayed(
            () -> waitTillOKEnhanced(onOk, onFail, level, times, maxTimes, intervalMs), intervalMs);
    }

    private static boolean isReady(HiscenarioProxy proxy, int level) {
        return (level < READY_NETWORK || proxy.isNetworkInit())
            && (level < READY_ACCOUNT || proxy.isAccountLoggedIn())
            && (level < READY_CLOUD || proxy.isCloudLoggedIn())
            && (level < READY_FGC || VirtualApp.getInstance().isServiceConnected());
    }
}
