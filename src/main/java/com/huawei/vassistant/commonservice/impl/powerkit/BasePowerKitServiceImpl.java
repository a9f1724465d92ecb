/*
 * Holds the shared PowerKit bookkeeping and leaves the calls into the platform to a subclass
 * through abstract hooks. Network apply and unapply calls first run initPowerKit and then either
 * act at once or queue a callback until the service connects. When the subclass reports a
 * connection, onPowerKitServiceConnected sets the connected flag and runs the queue. On
 * disconnect, the queue is cleared and the start time is reset. Most public entry points are
 * skipped and logged when isPowerKitValid is false. The fields also record how long connecting and
 * the last network apply took.
 */
package com.huawei.vassistant.commonservice.impl.powerkit;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitCallback;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 基类
 */
public abstract class BasePowerKitServiceImpl implements PowerKitService {
    protected static final long INVALID_VALUE = -1L;
    protected static final String LOG_TAG = "PowerKitService";
    private static final String HWID = "com.huawei.hwid";
    /**
     * Holds callbacks waiting for the first connection. It is drained by
     * onPowerKitServiceConnected and cleared on disconnect.
     */
    protected final Vector<PowerKitCallback> callbacks = new Vector<>(1);
    /**
     * Set true only by onPowerKitServiceConnected and false only by onPowerKitServiceDisconnected.
     * Subclasses read it in isPowerKitValid.
     */
    protected AtomicBoolean isPowerKitConnected = new AtomicBoolean(false);
    /**
     * True after a network apply has run through handleCallResource. It becomes false after a
     * network unapply or resetStat.
     */
    protected boolean isInPowerKitWl = false;
    /**
     * Elapsed-realtime stamp taken in init(), or -1 when no connection attempt is being timed.
     */
    protected long powerKitConnStartTime = INVALID_VALUE;
    /**
     * Milliseconds from init() to the connected callback, or -1 if no connection has been timed.
     */
    protected long powerKitConnTime = INVALID_VALUE;
    /**
     * Per-module wall-clock time of the last apply. Subclasses use it to throttle repeated
     * requests, and an entry of -1 means no recent apply.
     */
    protected ConcurrentMap<String, Long> applyLatestTimes = new ConcurrentHashMap<>();
    /**
     * Milliseconds spent inside the last network apply calls, or -1 after an unapply or resetStat.
     */
    protected long powerKitApplyTimeLength = INVALID_VALUE;

    public BasePowerKitServiceImpl() {
        VaLog.d(LOG_TAG, "BasePowerKitServiceImpl");
    }

    @Override
    public void addSinkPowerKitCallback(PowerKitCallback powerKitCallback) {
        // A null callback is ignored. When the service is already valid the callback runs
        // immediately on the caller's thread; otherwise it waits for the next connection.
        Optional.ofNullable(powerKitCallback).ifPresent(callback -> {
            if (isPowerKitValid()) {
                VaLog.d(LOG_TAG, "Powerkit service already connected");
                callback.connected();
            } else {
                callbacks.add(callback);
            }
        });
    }

    @Override
    public void applyForNetworkResourceUse(long timeout, String reason) {
        VaLog.d(LOG_TAG, "applyForNetworkResourceUse");
        try {
            // initPowerKit runs on every call, so a request made before init() still starts a
            // connection. A SecurityException thrown from the init or the handling is only logged.
            initPowerKit();
            addPowerKitCallback(true, timeout, reason);
        } catch (SecurityException ignore) {
            VaLog.error(LOG_TAG, "applyForNetworkResourceUse fail");
        }
    }

    @Override
    public void applyForResourceUse(@NonNull final String targetModule, long timeout, String reason) {
        VaLog.d(LOG_TAG, "applyForResourceUse");
        // Unlike the network path, nothing is queued when the service is not yet valid, so the
        // request is dropped.
        if (!isPowerKitValid()) {
            VaLog.error(LOG_TAG, "applyForResourceUse invalid");
            return;
        }
        if (TextUtils.isEmpty(targetModule)) {
            VaLog.error(LOG_TAG, "applyForResourceUse module null");
            return;
        }

        applyPowerKitForResourceUse(targetModule, 1, timeout, reason);
    }

    /**
     * 申请耗电保护时间
     *
     * @param targetModule target module
     * @param resourceType resource type
     * @param timeoutInMs timeout in ms
     * @param reason reason
     */
    public abstract void applyPowerKitForResourceUse(@NonNull String targetModule, int resourceType,
            long timeoutInMs, String reason);

    @Override
    public long getPowerKitApplyTime() {
        // Yields the stored apply duration, which is -1 when no network apply has been measured
        // since the last reset.
        return powerKitApplyTimeLength == INVALID_VALUE ? INVALID_VALUE : powerKitApplyTimeLength;
    }

    @Override
    public long getPowerKitConnTime() {
        return powerKitConnTime == INVALID_VALUE ? INVALID_VALUE : powerKitConnTime;
    }

    @Override
    public void init() {
        VaLog.d(LOG_TAG, "init");
        // The start time must be set before initPowerKit, so that a fast connect callback can
        // compute the connection time.
        powerKitConnStartTime = SystemClock.elapsedRealtime();
        initPowerKit();
    }

    /**
     * 初始化耗电保护
     */
    public abstract void initPowerKit();

    @Override
    public boolean isInPowerKitWl() {
        return isInPowerKitWl;
    }

    @Override
    public boolean isUserSleeping() {
        VaLog.d(LOG_TAG, "isUserSleeping");
        if (!isPowerKitValid()) {
            VaLog.error(LOG_TAG, "isUserSleeping invalid");
            return false;
        }

        boolean ret = isPowerKitUserSleeping();
        VaTrace.writeTrace(LOG_TAG, "isUserSleeping {}", ret);
        return ret;
    }

    /**
     * 用户是否处于睡眠状态
     *
     * @return true表示用户处于睡眠状态
     */
    public abstract boolean isPowerKitUserSleeping();

    /**
     * 是否耗电保护有效状态
     *
     * @return true表示耗电保护服务可用
     */
    public abstract boolean isPowerKitValid();

    /**
     * 耗电保护服务连接后
     */
    public void onPowerKitServiceConnected() {
        // The connection time is recorded only when init() set a start time. After a disconnect
        // the start is -1, so a later reconnect keeps the old value.
        if (powerKitConnStartTime != INVALID_VALUE) {
            powerKitConnTime = SystemClock.elapsedRealtime() - powerKitConnStartTime;
        }
        isPowerKitConnected.set(true);
        // The connected flag is set before the callbacks run, so each queued callback sees
        // isPowerKitValid true whenever the instance exists. A snapshot is iterated, and only
        // those entries are removed, so callbacks added meanwhile stay queued.
        ArrayList<PowerKitCallback> pending = new ArrayList<>(callbacks);
        for (PowerKitCallback cb : pending) {
            cb.connected();
        }
        callbacks.removeAll(pending);
    }

    /**
     * 耗电保护服务断开后
     */
    public void onPowerKitServiceDisconnected() {
        isPowerKitConnected.set(false);
        powerKitConnStartTime = INVALID_VALUE;
        // Queued requests are discarded rather than kept for a later reconnect.
        callbacks.clear();
        unregisterNightStateListener();
    }

    @Override
    public void registerNightStateListener(@NonNull Runnable runnable) {
        VaLog.d(LOG_TAG, "registerNightStateListener");
        if (!isPowerKitValid()) {
            VaLog.error(LOG_TAG, "registerNightStateListener invalid");
            return;
        }
        registerPowerKitNightStateListener(runnable);
    }

    /**
     * 注册休眠状态
     *
     * @param runnable runnable
     */
    public abstract void registerPowerKitNightStateListener(@NonNull Runnable runnable);

    @Override
    public void resetStat() {
        VaLog.d(LOG_TAG, "resetStat");
        isInPowerKitWl = false;
        powerKitApplyTimeLength = INVALID_VALUE;
    }

    @Override
    public void unApplyForResourceUse(@NonNull final String targetModule, int resourceType,
            String reason) {
        VaLog.d(LOG_TAG, "unApplyForResourceUse module {}", targetModule);
        if (!isPowerKitValid()) {
            VaLog.error(LOG_TAG, "unApplyForResourceUse invalid");
            return;
        }
        if (TextUtils.isEmpty(targetModule)) {
            VaLog.error(LOG_TAG, "unApplyForResourceUse module null");
            return;
        }

        unApplyPowerKitForResourceUse(targetModule, resourceType, reason);
    }

    /**
     * 释放耗电保护时间
     *
     * @param targetModule target module
     * @param resourceType resource type
     * @param reason reason
     */
    public void unApplyPowerKitForResourceUse(String targetModule, int resourceType,
            String reason) {
    }

    @Override
    public void unapplyForNetworkResourceUse(String reason) {
        VaLog.d(LOG_TAG, "unapplyForNetworkResourceUse");
        try {
            initPowerKit();
            addPowerKitCallback(false, 0L, reason);
        } catch (SecurityException e) {
            VaLog.error(LOG_TAG, "unapplyForNetworkResourceUse fail");
        }
    }

    @Override
    public void unregisterNightStateListener() {
        VaLog.d(LOG_TAG, "unregisterNightStateListener");
        if (!isPowerKitValid()) {
            VaLog.error(LOG_TAG, "unregisterNightStateListener invalid");
            return;
        }

        unregisterPowerKitNightStateListener();
    }

    /**
     * isSet true means apply and false means unapply. Either the work runs now, or a closure
     * capturing these arguments is queued in callbacks.
     */
    private void addPowerKitCallback(boolean isSet, long timeout, String reason) {
        if (isPowerKitValid()) {
            VaLog.d(LOG_TAG, "Powerkit service already connected");
            handleCallResource(isSet, timeout, reason);
        } else {
            // Deferred until the PowerKit service connects
            PowerKitCallback huaweiPowerKitCallback = () -> {
                // Validity is checked again when the callback fires, because the instance may
                // still be null at that point.
                if (isPowerKitValid()) {
                    handleCallResource(isSet, timeout, reason);
                } else {
                    VaLog.d(LOG_TAG, "addPowerKitCallback Powerkit is invalid");
                }
            };
            callbacks.add(huaweiPowerKitCallback);
        }
    }

    private void handleCallResource(boolean isSet, long timeout, String reason) {
        String module = AppConfig.getAppContext().getPackageName();
        // When the isSystemApp check passes for that package, every apply or unapply below is
        // repeated for it as well as for this app's own package.
        boolean isHwid = PackageUtil.isSystemApp(AppConfig.getAppContext(), HWID);
        if (isSet) {
            VaTrace.logDebug(LOG_TAG, "applyPowerKitUser for network reason: {}, timeout: {}ms", reason, timeout);
            long beginAcquire = SystemClock.elapsedRealtime();
            // 2: network resource
            applyPowerKitForResourceUse(module, 2, timeout, reason);
            if (isHwid) {
                applyPowerKitForResourceUse(HWID, 2, timeout, reason);
            }
            // The measured time covers both apply calls. For example, a start at 5000 ms and an
            // end at 5012 ms store 12.
            powerKitApplyTimeLength = SystemClock.elapsedRealtime() - beginAcquire;
            isInPowerKitWl = true;
        } else {
            VaTrace.logDebug(LOG_TAG, "unApplyForResourceUse with type "
                    + "RES_TYPE_NETWORK,reason:{}", reason);
            unapplyPowerKitForNetworkResourceUse(module, reason);
            if (isHwid) {
                unapplyPowerKitForNetworkResourceUse(HWID, reason);
            }
            isInPowerKitWl = false;
            // Clears the measurement so that getPowerKitApplyTime reports -1 until the next apply.
            powerKitApplyTimeLength = INVALID_VALUE;
        }
    }

    public abstract void unapplyPowerKitForNetworkResourceUse(String targetModule, String reason);

    /**
     * 解除耗电保护监听
     */
    public abstract void unregisterPowerKitNightStateListener();
}
