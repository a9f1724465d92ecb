/*
 * Holds process-wide wakeup state on one shared instance. That state is the last wakeup timestamp,
 * whether the current wakeup came through coordination, and a one-shot flag that suppresses the
 * next last-use update. The class also persists the last-use time to appShareKvPrimary, and starts
 * or stops the notification service with the current wakeup state. resetWakeupState pairs with
 * updateLastUseTime: after a reset, only the next update is skipped.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 唤醒态管理器（status manager）<br>.
 * 维护全局唤醒状态<br>.
 * 更新最后活跃时间<br>.
 * 通知【OneShotNotificationService】变更监听状态<br>.
 */
public class WakeupStateManager {

    public boolean wakeupByCoordination = false; // 是否为协同唤醒
    /**
     * Set by resetWakeupState and cleared by updateLastUseTime.
     */
    public boolean skipLastUseUpdate = false;  // 是否跳过变更最后活跃时间
    public long lastWakeupTime = 0L;      // 上次被唤醒时间戳

    public WakeupStateManager() {
    }

    /**
     * 获取实例<br>.
     *
     * @return WakeupStateManager实例<br>.
     */
    public static WakeupStateManager getInstance() {
        return WakeupStateManager.SingletonHolder.getInstance();
    }

    /**
     * 禁止更新最后活跃时间 & 重置唤醒状态
     */
    public void resetWakeupState() {
        skipLastUseUpdate = true;
        wakeupByCoordination = false;
    }

    /**
     * 判断是否在1.5秒内有唤醒<br>.
     *
     * @return true:在上次唤醒后1.5秒内有唤醒<br> false:1.5s内无唤醒<br>.
     */
    public boolean isRecentlyWakeup() {
        long deltaThreshold = 1500L;
        // A value of 0 means no wakeup has been recorded yet. Example: a wakeup recorded at 10000
        // ms and checked at 11200 gives 1200 < 1500, so true; checked at 11600 it gives false. abs
        // keeps the check symmetric if the clock moves backwards.
        return lastWakeupTime != 0L && Math.abs(System.currentTimeMillis() - lastWakeupTime) < deltaThreshold;
    }

    /**
     * 是否被协同唤醒
     *
     * @return 是否被协同唤醒
     */
    public boolean isWakeupByCoordination() {
        return wakeupByCoordination;
    }

    /**
     * 更新最后活跃时间<br>.
     */
    public void updateLastUseTime() {
        // The skip flag is consumed here: one skipped update clears it, and the call after that
        // writes the time again.
        if (skipLastUseUpdate) {
            skipLastUseUpdate = false;
        } else {
            VaLog.d(TAG, "setLastUseTime");
            AppManager.BaseStorage.appShareKvPrimary.set(
                    "key_va_last_use_timestamp", System.currentTimeMillis());
        }
    }

    /**
     * 设置当前唤醒是否为协同唤醒
     *
     * @param unLockWakeup 是否为协同唤醒
     */
    public void setWakeupByCoordination(boolean unLockWakeup) {
        VaLog.d(TAG, "setWakeupByCoordination: {}", unLockWakeup);
        this.wakeupByCoordination = unLockWakeup;
    }


    // 通知通知栏服务当前唤醒状态
    public void notifyWakeupState(int stateValue) {
        Intent currentIntent = new Intent();
        currentIntent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.ui.oneshot.OneShotNotificationService");
        // Each call starts the service and passes the state as the int extra key_wakeup_state.
        currentIntent.putExtra("key_wakeup_state", stateValue);
        AmsUtil.startServiceSafely(AppConfig.getAppContext(),
            currentIntent, TAG);
    }

    /**
     * 停止通知栏服务
     */
    public void stopNotificationService() {
        Intent currentIntent = new Intent();
        currentIntent.setClassName("com.huawei.vassistant", "com.huawei.vassistant.ui.oneshot.OneShotNotificationService");
        AmsUtil.stopServiceSafely(AppConfig.getAppContext(), currentIntent, TAG);
    }

    // 记录唤醒成功的时间戳
    public void recordWakeupTime() {
        // Wall-clock time, read back by isRecentlyWakeup.
        lastWakeupTime = System.currentTimeMillis();
    }

    /**
     * 单例持有类<br>.
     */
    public static class SingletonHolder {
        public static final WakeupStateManager INSTANCE = new WakeupStateManager();

        public static WakeupStateManager getInstance() {
            return INSTANCE;
        }
    }

    private static final String TAG = "WakeupStateManager";

}
