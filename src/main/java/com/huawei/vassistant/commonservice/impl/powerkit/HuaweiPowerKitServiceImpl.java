/*
 * Implements the PowerKit hooks with HuaweiPowerKit. initPowerKit gets an instance bound to a
 * connection object, whose callbacks feed the base class's connect and disconnect handling. Apply
 * requests are mapped from resource types 1 and 2 to PowerKit codes, and repeat requests per
 * module are throttled through applyLatestTimes. A single sink object is registered for event 20
 * and runs a stored runnable once when that event arrives with type 2. Most calls read the
 * volatile powerKit into a local first and log any RemoteException instead of throwing it.
 */
package com.huawei.vassistant.commonservice.impl.powerkit;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.android.powerkit.Sink;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.router.Router;

/**
 * 耗电保护工具类
 */
@Router(target = PowerKitService.class)
public class HuaweiPowerKitServiceImpl extends BasePowerKitServiceImpl {
    /**
     * Passed to getInstance so that service connect and disconnect reach
     * onPowerKitServiceConnected and onPowerKitServiceDisconnected.
     */
    public final PowerKitConnectionImp connection = new PowerKitConnectionImp();
    /**
     * Written by initPowerKit, possibly on another thread, and read by callers. Methods copy it to
     * a local so the null check and the call use the same reference.
     */
    public volatile HuaweiPowerKit powerKit;
    public HuaweiPowerKitSinkImpl powerKitSink;

    @Override
    public void applyPowerKitForResourceUse(@NonNull String targetModule, int resourceType, long timeoutInMs,
        String reason) {
        // A missing entry defaults to -1, which gives a very large interval, so the request goes
        // through. For example, if the last apply was 100000 ms ago, then 100000 < 134250 and the
        // request is skipped.
        long interval = System.currentTimeMillis() - applyLatestTimes.getOrDefault(targetModule, INVALID_VALUE);
        if (interval != INVALID_VALUE && interval < 179000 * 0.75) {
            VaTrace.logDebug(LOG_TAG, "{} Less than {" + "} seconds since last request, ignore", interval, 179000);
            return;
        }

        int mSlmResourceType;
        // Type 1 comes from applyForResourceUse and type 2 from the network path. Any other type
        // is rejected before a timestamp is stored.
        if (resourceType == 1) {
            mSlmResourceType = 65535;
        } else if (resourceType == 2) {
            // network resource type of PowerKit
            mSlmResourceType = 512;
        } else {
            VaLog.error(LOG_TAG, "applyPowerKitForResourceUse type error");
            return;
        }
        // The timestamp is stored before the remote call, so the throttle window starts even if
        // powerKit is null or the call fails.
        applyLatestTimes.put(targetModule, System.currentTimeMillis());
        try {
            HuaweiPowerKit tmpPowerKit = powerKit;
            if (tmpPowerKit != null) {
                VaLog.d(LOG_TAG, "applyForResourceUse module: {}, resourceType: {}, " + "timeoutInMs: {}",
                        targetModule, mSlmResourceType, timeoutInMs);
                tmpPowerKit.applyForResourceUse(targetModule, mSlmResourceType, timeoutInMs, reason);
            }
        } catch (RemoteException e) {
            VaLog.error(LOG_TAG, "applyPowerKitForResourceUse fail");
        }
    }

    @Override
    public void initPowerKit() {
        try {
            // Called on every network apply or unapply, so the instance is fetched again each time
            // with the same connection object.
            powerKit = HuaweiPowerKit.getInstance(AppConfig.getAppContext(), connection);
        } catch (SecurityException e) {
            VaLog.error(LOG_TAG, "initPowerKit fail");
        }
    }

    @Override
    public boolean isPowerKitUserSleeping() {
        try {
            return powerKit != null && powerKit.isUserSleeping();
        } catch (RemoteException e) {
            VaLog.error(LOG_TAG, "isPowerKitUserSleeping fail");
            return false;
        }
    }

    @Override
    public boolean isPowerKitValid() {
        // Both the instance and the connected flag are required. An instance from getInstance is
        // not valid until onServiceConnected fires.
        return powerKit != null && isPowerKitConnected.get();
    }

    @Override
    public void registerPowerKitNightStateListener(final @NonNull Runnable runnable) {
        // At most one sink exists at a time. Registering again only swaps the runnable and does
        // not call registerListener again.
        if (powerKitSink != null) {
            VaLog.d(LOG_TAG, "already registerPowerKitNightStateListener");
            powerKitSink.setNightStateCallback(runnable);
            return;
        }

        try {
            // The sink is kept even when powerKit is null or registerListener returns false. Later
            // calls then only replace the runnable until unregister clears it.
            powerKitSink = new HuaweiPowerKitSinkImpl();
            powerKitSink.setNightStateCallback(runnable);

            HuaweiPowerKit tmpPowerKit = powerKit;
            // 20: night state event
            boolean result = tmpPowerKit != null && tmpPowerKit.registerListener(powerKitSink, 20);
            VaLog.d(LOG_TAG, "registerPowerKitNightStateListener isSuccess:{}", result);
        } catch (RemoteException e) {
            VaLog.error(LOG_TAG, "registerPowerKitNightStateListener fail");
        }
    }

    @Override
    public void unApplyPowerKitForResourceUse(String targetModule, int resourceType, String reason) {
        // Dropping the throttle entry lets the next apply for this module through at once.
        applyLatestTimes.remove(targetModule);
        int mSlmResourceType;
        if (resourceType == 1) {
            mSlmResourceType = 65535;
        } else if (resourceType == 2) {
            mSlmResourceType = 512;
        } else {
            VaLog.error(LOG_TAG, "applyPowerKitForResourceUse type error");
            return;
        }
        try {
            powerKit.unapplyForResourceUse(targetModule, mSlmResourceType, reason);
        } catch (RemoteException e) {
            VaLog.error(LOG_TAG, "unapplyForResourceUse fail");
        }
    }

    @Override
    public void unapplyPowerKitForNetworkResourceUse(String targetModule, String reason) {
        // Setting -1 has the same effect as having no entry: the next apply for this module is not
        // throttled.
        applyLatestTimes.put(targetModule, INVALID_VALUE);
        try {
            HuaweiPowerKit tmpPowerKit = powerKit;
            if (tmpPowerKit != null) {
                VaLog.d(LOG_TAG, "unapplyForResourceUse:{}, reason:{}", targetModule, reason);
                tmpPowerKit.unapplyForResourceUse(targetModule, 512, reason);
            }
        } catch (RemoteException e) {
            VaLog.error(LOG_TAG, "unapplyPowerKitForNetworkResourceUse fail");
        }
    }

    @Override
    public void unregisterPowerKitNightStateListener() {
        if (powerKitSink != null) {
            try {
                HuaweiPowerKit tmpPowerKit = powerKit;
                boolean result = tmpPowerKit != null && tmpPowerKit.unregisterListener(powerKitSink, 20);
                VaLog.d(LOG_TAG, "unregisterPowerKitNightStateListener:{}", result);
            } catch (RemoteException e) {
                VaLog.d(LOG_TAG, "unregisterPowerKitNightStateListener fail");
            } finally {
                // The sink is cleared even if unregisterListener throws, so a later register
                // creates and registers a fresh sink.
                powerKitSink = null;
            }
        }
    }

    /**
     * Forwards service lifecycle events to the base class, which sets the connected flag, runs the
     * queued callbacks and resets timing.
     */
    public class PowerKitConnectionImp implements PowerKitConnection {
        @Override
        public void onServiceConnected() {
            VaLog.d(LOG_TAG, "Huawei PowerKit service connected");
            onPowerKitServiceConnected();
        }

        @Override
        public void onServiceDisconnected() {
            VaLog.d(LOG_TAG, "Huawei PowerKit service disconnected");
            onPowerKitServiceDisconnected();
        }
    }

    /**
     * Only onStateChanged acts on events; the other sink methods only log.
     */
    public static class HuaweiPowerKitSinkImpl implements Sink {
        public Runnable nightStateCallback;

        @Override
        public void onPowerBaseLineUsing(String packageName, String action, long startTime, int durationInMin,
            String eventType) {
            VaLog.info(LOG_TAG, "Huawei onPowerBaseLineUsing");
        }

        @Override
        public void onPowerOverUsing(String action, int uid, long average, long bad, String type) {
            VaLog.info(LOG_TAG, "Huawei onPowerOverUsing");
        }

        @Override
        public void onStateChanged(int alarmName, int alarmType, int alarmAction, String alarmExtra, int uid) {
            VaLog.info(LOG_TAG, "Huawei onStateChanged stateType:{}, eventType:{}, pid:{}, uid:{}", alarmName,
                    alarmType, alarmAction, uid);
            // The runnable fires only for event 20 with type 2 and is then cleared, so each
            // setNightStateCallback yields at most one run.
            if (alarmName == 20 && alarmType == 2) {
                if (nightStateCallback != null) {
                    VaLog.d(LOG_TAG, "Huawei onStateChanged Runnable run");
                    nightStateCallback.run();
                    nightStateCallback = null;
                } else {
                    VaLog.d(LOG_TAG, "Huawei onStateChanged out of sleep, but huaweiRunnable is null");
                }
            }
        }

        public void setNightStateCallback(Runnable nightStateCallback) {
            this.nightStateCallback = nightStateCallback;
        }
    }
}
