/*
 * Decides whether to show the wake-up guide from three stored values, and reads and writes the
 * flag recording whether the wake-up word dialog in settings was seen.
 */
package com.huawei.vassistant.ui.guide.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;

/**
 * 引导帮助类
 *
 */
public class GuideUtils {
    private static final String HAS_VIEWED_WAKE_UP_SETTING = "hasViewedWakeupSetting";

    /**
     * 是否需要展示引导
     *
     * @return boolean
     */
    public static boolean shouldShowGuide() {
        boolean isWakeUpOn = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1;
        boolean hasTriggerWord = !TextUtils.isEmpty(WakeupSettings.getTriggerPhrase());
        boolean hasViewedWakeupSetting = hasViewedWakeupSetting();
        VaLog.debug("GuideUtils", "isWakeUpOn:{},hasTriggerWord:{},hasViewedWakeupSetting:{}",
                isWakeUpOn, hasTriggerWord, hasViewedWakeupSetting);
        // The guide shows only when all three are unset: wake-up enabled stored as 0 or missing
        // (read as 0), no trigger phrase, and the flag false; an enabled value of 1 on its own
        // gives false.
        return !isWakeUpOn && !hasTriggerWord && !hasViewedWakeupSetting;
    }

    /**
     * 从AppSharePref中读取值，标记是否已查看过设置中的唤醒词弹窗
     *
     * @return 是否查看过
     */
    public static boolean hasViewedWakeupSetting() {
        // Defaults to false when the key was never written, so a fresh install counts as not
        // viewed.
        return AppManager.BaseStorage.appSharePrefsKv.getBoolean(HAS_VIEWED_WAKE_UP_SETTING, false);
    }

    /**
     * 将标记是否已查看过设置中的唤醒词弹窗存入AppSharePref
     *
     * @param hasViewed 是否查看过
     */
    public static void setViewedWakeupSetting(boolean hasViewed) {
        AppManager.BaseStorage.appSharePrefsKv.set(HAS_VIEWED_WAKE_UP_SETTING, hasViewed);
    }
}
