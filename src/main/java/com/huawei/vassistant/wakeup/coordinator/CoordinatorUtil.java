/*
 * Static checks that CoordinatorHelper uses before and during wakeup coordination. They give the
 * device-type name sent to the coordinator, whether the assistant's full-screen activity is on
 * top, whether the screen is interactive, and whether coordination is allowed at all.
 * isCoordinationOn combines a system property read once at class load with SwitchManager switches,
 * the HiCar process check and hardware support.
 */
package com.huawei.vassistant.wakeup.coordinator;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.DeviceUtil;
import com.huawei.vassistant.wakeup.util.Logger;

import java.util.List;
import java.util.Optional;

/**
 * 唤醒协同公用类。
 * 用来抽象决策场景
 */
class CoordinatorUtil {
    private static final String TAG = "CoordinatorUtil";
    /**
     * Read once when the class loads, defaulting to true when unset. Because the field is static
     * final, later property changes are not seen by this process.
     */
    private static final boolean coordinationEnabled = SystemPropertiesEx.getBoolean("va.wakeup.coordination.enable", true);

    private CoordinatorUtil() {
    }

    /**
     * 获取当前决策设备
     *
     * @return 设备名
     */
    public static String getDeviceType() {
        // CoordinatorHelper also uses this name as the default scene name in its report methods.
        if (DeviceUtil.isTablet()) {
            return "huaweipad";
        }
        return "phone";
    }

    /**
     * 获取IassistantFsActivity是否处于前台展示
     *
     * @param context 应用上下文
     * @return 是否处于前台展示
     */
    public static boolean isAppForeground(Context context) {
        final String iassistant = "com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity";
        ComponentName topActivity = null;
        try {
            Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (obj instanceof ActivityManager) {
                // Only the single top task is requested. A SecurityException from this call is
                // caught and treated as not foreground.
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) obj).getRunningTasks(1);
                if (runningTasks != null && !runningTasks.isEmpty() && runningTasks.get(0) != null) {
                    topActivity = runningTasks.get(0).topActivity;
                }
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException: isActivityRunTop");
        }
        String topActivityName = Optional.ofNullable(topActivity)
                .map(ComponentName::getClassName)
                .orElse("");
        // No top activity counts as not foreground, whether from a missing service, an empty task
        // list or a caught exception.
        if (TextUtils.isEmpty(topActivityName)) {
            return false;
        }
        Logger.info(TAG, "isAppForeground: " + topActivityName);
        // An exact class-name match, so any other activity of the same app returns false.
        return iassistant.equals(topActivityName);
    }

    /**
     * 唤醒协同是否开启。
     *
     * @param context 应用上下文
     * @return 唤醒协同是否开启
     */
    public static boolean isCoordinationOn(Context context) {
        boolean isCoordinateOn = SwitchManager.getInstance().isKeySwitchCoordinateEnabled();
        boolean isDriveMode = SwitchManager.getInstance().isDriveModeEnabled();
        boolean isPcMode = SwitchManager.getInstance().isPcCastMode();
        boolean isCustomType = SwitchManager.getInstance().isSoundTriggerTypeEnabled();
        boolean isHiCarRunning = isHiCarRunning();

        Logger.info(TAG, "isCoordinateOn? " + isCoordinateOn + ", isDriveModeOn? "
            + isDriveMode + ", isPcMode? " + isPcMode + ", isCustomType?" + isCustomType + ", isHiCarRunning? " +
            isHiCarRunning + ", is enable? " + coordinationEnabled);
        // Coordination needs the system property, the user switch and hardware support. Drive
        // mode, PC cast mode, a custom sound-trigger type or a running HiCar each block it.
        boolean isCoordinationOn = (coordinationEnabled && isCoordinateOn && !isDriveMode && !isPcMode && !isHiCarRunning)
            && !isCustomType && PropertyUtil.isHardwareAvailable();
        return isCoordinationOn;
    }

    /**
     * HiCar是否运行
     *
     * @return 是否运行中
     */
    private static boolean isHiCarRunning() {
        // The process lookup is skipped entirely unless the HiCar switch is on.
        if (!SwitchManager.getInstance().isHiCarRunningEnabled()) {
            return false;
        }
        return ProcessUtil.isProcessRunning("com.huawei.hicar");
    }

    /**
     * 判断屏幕是否可交互。
     *
     * @param context 应用上下文
     * @return 屏幕是否交互
     */
    public static boolean isScreenInteractive(Context context) {
        // A null context or a missing PowerManager reads as not interactive.
        if (context != null) {
            Object powerManagerObj = context.getSystemService(Context.POWER_SERVICE);
            if (powerManagerObj instanceof PowerManager) {
                return ((PowerManager) powerManagerObj).isInteractive();
            }
        }
        return false;
    }
}
