/*
 * Exposes the wake-up sensitivity setting. It is supported only for the owner or system user on a
 * device where WakeupConfig.withSoundTrigger2 holds, and jump opens the one-shot settings activity
 * in the assistant package as a new task.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 唤醒灵敏度
 *
 */
public final class WakeupSensitivity extends BaseSettingAbility {
    public final boolean isWakeupSupported(Context context) {
        // A null context yields unsupported instead of reaching the checks that need it.
        if (context == null) {
            return false;
        }
        return IaUtils.isOwnerOrSystemUser() && WakeupConfig.withSoundTrigger2(context);
    }

    @Override
    public boolean isSupport() {
        return isWakeupSupported(AppConfig.getAppContext());
    }

    @Override
    public boolean jump() {
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings");
        intent.setPackage("com.huawei.vassistant");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result is whatever startJumpActivity reports for this intent.
        return startJumpActivity(intent);
    }
}
