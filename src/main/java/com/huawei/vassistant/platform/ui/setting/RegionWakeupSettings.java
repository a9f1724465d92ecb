/*
 * Decides whether the wake-up feature may be enabled. The no-argument form uses the application
 * context, and the check passes only for a non-null context, an owner or system user, and a device
 * that WakeupConfig reports as supporting sound trigger 2.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.WakeupConfig;

/**
 * 免唤醒开关
 *
 */
public class RegionWakeupSettings {
    /**
     * 用应用context判断免唤醒功能是否可以开启
     *
     * @return true, 免唤醒功能可以开启.
     */
    public static boolean isWakeupAllowedDefault() {
        Context context = AppConfig.getAppContext();
        return isWakeupAllowedInContext(context);
    }

    /**
     * 根据context判断语音唤醒这个功能是否能启用
     *
     * @param context context
     * @return 是否允许启用免唤醒功能
     */
    public static boolean isWakeupAllowedInContext(Context context) {
        if (context == null) {
            return false;
        }
        return IaUtils.isOwnerOrSystemUser() && WakeupConfig.withSoundTrigger2(context); // 是否有sound 2.0
    }
}
