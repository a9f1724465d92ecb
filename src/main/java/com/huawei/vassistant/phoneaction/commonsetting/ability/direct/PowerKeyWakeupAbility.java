/*
 * Reads and writes the power-key wakeup choice as the string stored under
 * invoke_hivoice_keypress_type in secure storage, where power means on and none means off.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Optional;

/**
 * 电源键唤醒
 *
 */
public final class PowerKeyWakeupAbility extends BaseSettingAbility {
    // 电源键唤醒
    private static final String HIVOICE_POWER = "power";

    // 关闭按键唤醒
    private static final String HIVOICE_NONE = "none";

    @Override
    public boolean isSupport() {
        // Supported whenever the key holds any non-empty value, so the ability stays supported
        // after close writes none.
        return !TextUtils.isEmpty(AppManager.BaseStorage.SECURE_KV.getString(
            "invoke_hivoice_keypress_type"));
    }

    @Override
    public boolean isOn() {
        // Only the exact value power reads as on; none, any other string or a missing value reads
        // as off.
        return HIVOICE_POWER.equals(
            AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"));
    }

    @Override
    public boolean open() {
        AppManager.BaseStorage.SECURE_KV.set("invoke_hivoice_keypress_type", HIVOICE_POWER);
        return true;
    }

    @Override
    public boolean close() {
        AppManager.BaseStorage.SECURE_KV.set("invoke_hivoice_keypress_type", HIVOICE_NONE);
        return true;
    }

    @Override
    public Optional<Intent> getSettingIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.vassistant",
            "com.huawei.vassistant.voiceui.guide.powerkey.PowerKeySettingActivity"));
        // Opens the power key settings activity in a fresh task, clearing any earlier task that
        // holds it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }
}
