/*
 * Runs a periodic request to the IDS download manager to fetch the tertiary wakeup resources. run
 * checks three gates in order: the wakeup switch is on, the network is available over Wi-Fi, and
 * enough time has passed since the last recorded check; any failed gate ends the run quietly. The
 * last check time lives in secondary shared storage and is written only after a download starts
 * successfully.
 */
package com.huawei.vassistant.phonebase.wakeup.dynamic;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.ids.IdsDownloadManager;
import com.huawei.vassistant.phonebase.ids.IdsResourceType;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * class IdsWakeupResourceCheckTask
 */
public class IdsWakeupResourceCheckTask implements Runnable {
    private static final String TAG = "IdsWakeupResourceCheckTask";

    public final boolean isResourceCheckDue() {
        // one day, or seven days once all resources exist
        long checkPeriod = 86400000L;
        // Example: with every resource present, a check made 3 days ago (259200000 ms) is below
        // 604800000 ms and not due; if any resource is missing, the same gap exceeds 86400000 ms
        // and is due.
        if (WakeUpDynamicResourceManager.getInstance().checkAllResource()) {
            checkPeriod = 604800000L;
        }

        // A missing time reads as 0, so the elapsed interval is huge and a first run is due.
        long lastCheckTime = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getLong("ids_wakeup_check_time", 0L);
        // The absolute value makes a stored time in the future count as elapsed time as well, so a
        // clock moved backwards cannot block checks for long.
        long currentTimeInterval = Math.abs(System.currentTimeMillis() - lastCheckTime);
        VaLog.debug(TAG, "currentTimeInterval:{}, checkPeriod:{}", currentTimeInterval, checkPeriod);
        return currentTimeInterval > checkPeriod;
    }

    public final boolean isWakeupSwitchOn() {
        // The wakeup switch counts as on only when the secure setting equals 1; a missing value
        // reads as 0.
        return AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0) == 1;
    }

    @Override
    public void run() {
        if (!isWakeupSwitchOn()) {
            VaLog.debug(TAG, "wakeup switch not open");
            return;
        }
        // Both conditions are required: a connection must exist and it must be Wi-Fi, so mobile
        // data alone stops the run.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())
                || !VaNetWorkUtil.isWifiConnected()) {
            VaLog.debug(TAG, "network no wlan");
            return;
        }
        if (!isResourceCheckDue()) {
            VaLog.debug(TAG, "time not meet requirements");
            return;
        }
        // The time is stored only when startDownload reports true, so a failed start leaves the
        // check due and the next run retries it.
        boolean ret = IdsDownloadManager.getInstance().startDownload(true, IdsResourceType.TERTIARY_WAKEUP);
        if (ret) {
            AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set("ids_wakeup_check_time", System.currentTimeMillis());
            VaLog.info(TAG, "resource queried success!");
        }
    }
}
