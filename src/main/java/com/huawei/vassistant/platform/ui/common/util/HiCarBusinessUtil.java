/*
 * Detects whether HiCar is running, from a global setting plus a check of its process, and lets
 * callers react to it. handleHiCarExit can show a toast and schedule a delayed exit of the
 * assistant. startWakeupServiceForHiCar forwards a start request to the wakeup service. The
 * delayed exit finishes every activity that IaActivityManager tracks and forces the app to exit
 * only if the assistant package is among the running processes.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车联网业务工具类
 */
public class HiCarBusinessUtil {
    private static final String TAG =  "HiCarBusinessUtil";

    /**
     * A key in Settings.Global; the value 1, read with a default of 0, counts as running only when
     * the HiCar process is also alive.
     */
    private static final String HICAR_RUNNING_STATUS = "hicar_running_status";

    /**
     * 延迟kill语音助手进程
     */
    public static void scheduleKillVassistantProcess() {
        // The exit runs on an executor 3000 ms after scheduling, so the toast shown just before
        // can still appear.
        AppExecutors.executeDelayed(() -> killVassistantProcess(), 3000L, "delayKillVassistantProcess");
    }

    /**
     * 处理车联网的退出逻辑
     * 车联网退出后需要强杀return true
     * @return 是否处理车联网的退出
     */
    public static boolean checkHiCarExit() {
        return handleHiCarExit(true, true);
    }

    /**
     * 处理车联网的退出逻辑
     * @param isNeedToast 是否需要弹toast
     * @param isNeedKillProcess 是否托管框架删除进程
     * @return 是否处理
     */
    public static boolean handleHiCarExit(boolean isNeedToast, boolean isNeedKillProcess) {
        // Returns true whenever HiCar is running, even when nothing is shown or scheduled.
        if (isHiCarRunning()) {
            VaLog.debug(TAG, "isExitAppCausedByHiCar isNeedKillProcess: " + isNeedKillProcess + " isNeedToast: " + isNeedToast);
            if (isNeedToast) {
                showHiCarDisruptToast();
                // Killing depends on the toast flag as well, so handleHiCarExit(false, true)
                // neither toasts nor kills.
                if (isNeedKillProcess) {
                    scheduleKillVassistantProcess();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * HiCar是否正在运行
     * @return true表示HiCar在运行
     */
    public static boolean isHiCarRunning() {
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(), HICAR_RUNNING_STATUS, 0) == 1 &&
            ProcessUtil.isProcessRunning("com.huawei.hicar");
    }

    /**
     * kill进程
     */
    public static void killVassistantProcess() {
        IaActivityManager.getInstance().finishAllActivities();
        // The package lists of all running processes are merged into one list, so the assistant
        // package is found in whichever process lists it.
        List<ActivityManager.RunningAppProcessInfo> appList = ProcessUtil.getRunningAppProcesses();
        List<String> packageList = new ArrayList<>(0);
        for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
            packageList.addAll(Arrays.asList(appInfo.pkgList));
        }
        if (packageList.contains("com.huawei.vassistant")) {
            if (VaLog.isDebug()) {
                VaLog.debug(TAG, "kill pid={}", Process.myPid());
            }
            VaUtils.forceToExitApp();
        }
    }

    /**
     * 校验是否在车联网进程
     * @param startMode 启动模式
     * @param intent intent
     * @return 是否在车联网进程
     */
    public static boolean startWakeupServiceForHiCar(int startMode, Intent intent) {
        // Both the wakeup process and HiCar must be running; otherwise false is returned and no
        // intent is sent.
        if (ProcessUtil.isProcessRunning("com.huawei.vassistant:wakeup") && HiCarBusinessUtil.isHiCarRunning()) {
            Intent wakeupIntent = new Intent("com.huawei.wakeup.services.WakeupService")
                .setPackage(AppConfig.getAppContext().getPackageName())
                .putExtra("hivoiceProcessed", true)
                .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
            // The Bluetooth device from the incoming intent is copied only when present.
            BluetoothDevice btDevice = SecureIntentUtil.getParcelableExtra(intent, "bt_device_info", BluetoothDevice.class);
            if (btDevice != null) {
                wakeupIntent.putExtra("bt_device_info", btDevice);
            }
            AmsUtil.startService(AppConfig.getAppContext(), wakeupIntent, TAG);
            return true;
        }
        return false;
    }

    /**
     * 显示车联网抢占toast
     */
    public static void showHiCarDisruptToast() {
        ToastUtil.showToast(R.string.va_display_hicar_disrupt_hivoice, Toast.LENGTH_SHORT);
    }
}
