/*
 * Reads and writes the continuous-dialog settings in AppManager.BaseStorage.appShareKvPrimary: a
 * listen time kept as a string, and an on/off switch. When FeatureCustUtil.isXiaoyiApp is set, a
 * second key, continue_dialog_switch_modify, records progress: 0 before any read, 1 after
 * isContinueSwitchOn has run, and 2 after setContinueSwitch.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

public class VaSettingUtil {

    public static String getContinueListenTime() {
        // The value is a string, and with nothing stored the caller gets "10000".
        return AppManager.BaseStorage.appShareKvPrimary.getString("continue_dialog_listen_time",
                "10000");
    }

    /**
     * 获取连续对话开关
     *
     * @return boolean 开关状态 true是开，false否
     */
    public static boolean isContinueSwitchOn() {
        // Under isXiaoyiApp the switch defaults to off; in all other cases it defaults to on.
        if (FeatureCustUtil.isXiaoyiApp) {

            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;

            // 首次启动的时候，设置一个默认值
            int status = kv.getInt("continue_dialog_switch_modify", 0);
            // Only a 0 is raised to 1, so a 2 written by setContinueSwitch is never lowered here.
            if (status == 0) {
                kv.set("continue_dialog_switch_modify", 1);
            }
            return kv.getBooleanAndSet("continue_dialog_switch", false);
        }
        return AppManager.BaseStorage.appShareKvPrimary.getBooleanAndSet(
                "continue_dialog_switch", true);
    }

    public static void setContinueListenTime(String listenTime) {
        VaLog.d("VaSettingUtil", "setContinueListenTime:{}", listenTime);
        AppManager.BaseStorage.appShareKvPrimary.set("continue_dialog_listen_time",
            listenTime);
    }

    /**
     * 设置连续对话开关值
     *
     * @param checked 开关状态 true是开，false否
     */
    public static void setContinueSwitch(boolean checked) {
        VaLog.d("VaSettingUtil", "setContinueSwitch:{}", checked);

        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        kv.set("continue_dialog_switch", checked);

        if (FeatureCustUtil.isXiaoyiApp) {
            // 小艺设置开关后，修改标志设置为2
            kv.set("continue_dialog_switch_modify", 2);
        }
    }
}
