/*
 * Keeps the screen on through one process-wide full wake lock, created lazily and guarded by a
 * single lock object. keepScreenOn acquires it with a one-minute timeout only when it is not held,
 * and keepScreenOff releases it only when it is held. Repeated calls of either therefore have no
 * further effect, and calls need not be paired.
 */
package com.huawei.ziri.util;

import android.content.Context;
import android.os.PowerManager;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;

public class ScreenUtil {
    private static final String TAG = "ScreenUtil";
    public static final int FULL_WAKEUP_TIMEOUT = 60000;   // 1 min
    /**
     * Shared by all callers; if the power service is unavailable it stays null and both keep
     * methods do nothing.
     */
    private static PowerManager.WakeLock mWakelock = null;
    private static final Object mLock = new Object();

    private static PowerManager getPowerManager() {
        return (PowerManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.POWER_SERVICE);
    }

    private static void initKeyguardAndScreenLock() {
        PowerManager pm = getPowerManager();
        if (pm != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
            // ON_AFTER_RELEASE keeps it on briefly after release.
            mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }
    }
    /**
     * To keep screen always on
     */
    public static void keepScreenOn() {
        synchronized (mLock) {
            if (mWakelock == null) {
                initKeyguardAndScreenLock();
            }
            if (mWakelock != null && !mWakelock.isHeld()) {
                VALog.d(TAG, "keepScreenOn  unlockScreen mWakelock.acquire");
                // The timeout releases the lock by itself after 60000 ms if keepScreenOff is never
                // called.
                mWakelock.acquire(FULL_WAKEUP_TIMEOUT);
            }
        }
    }
    /**
     * To keep screen off
     */
    public static void keepScreenOff() {
        synchronized (mLock) {
            if (mWakelock == null) {
                initKeyguardAndScreenLock();
            }
            if (mWakelock != null && mWakelock.isHeld()) {
                VALog.d(TAG, "keepScreenOff lockScreen mWakelock.release");
                mWakelock.release();
            }
        }
    }
    /**
     * @return the screen is on or not
     */
    public static boolean isScreenOn() {
        // Not guarded by the lock; reports interactivity from the power manager, not whether the
        // wake lock is held.
        PowerManager pm = getPowerManager();
        return pm.isInteractive();
    }
}
