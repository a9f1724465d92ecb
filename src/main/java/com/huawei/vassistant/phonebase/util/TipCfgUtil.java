/*
 * Reads and writes the "systips_switch" integer in Settings.Secure, which is treated as 1 when
 * unset. setSystipsSwitch writes the value and then sets the shared-preference flag "isChanged".
 * initSwitchConfig writes 1 only while that flag is false, so once a value is stored through
 * setSystipsSwitch, later init calls leave it alone.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ContentResolver;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 系统提示开关配置，默认为开启
 *
 */
public class TipCfgUtil {
    // 系统提示开关
    private static final String SYS_TIPS = "systips_switch";

    private static final String TAG = "TipCfgUtil";

    /**
     * Fetched once at class initialization, so the application context from AppConfig must already
     * be available the first time this class is used.
     */
    public static ContentResolver resolver = AppConfig.getAppContext().getContentResolver();

    /**
     * 获取开关状态
     *
     * @return 开关状态
     */
    public static int getSystipsSwitch() {
        return Settings.Secure.getInt(resolver, SYS_TIPS, 1);
    }

    public static void initSwitchConfig() {
        // The "isChanged" flag is written only by setSystipsSwitch, so this check distinguishes a
        // never-set switch from one that has been set.
        boolean isChanged = AppManager.BaseStorage.appSharePrefsKv.getBoolean("isChanged", false);
        if (!isChanged) {
            VaLog.debug(TAG, "first init cfg");
            Settings.Secure.putInt(AppConfig.getAppContext().getContentResolver(), SYS_TIPS, 1);
        }
    }

    /**
     * 设置开关状态
     *
     * @param flag 开关状态
     */
    public static void setSystipsSwitch(int flag) {
        Settings.Secure.putInt(resolver, SYS_TIPS, flag);
        AppManager.BaseStorage.appSharePrefsKv.set("isChanged", true);
    }
}
