/*
 * Color inversion toggle on the Secure setting accessibility_display_inversion_enabled: isOn
 * treats 1 as on and a missing value as 0, open writes 1, close writes 0, and every device reports
 * support.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 颜色反转开关
 */
public final class ColorInversionAbility extends BaseSettingAbility {
    @Override
    public boolean isOn() {
        return Settings.Secure.getInt(contentResolver, "accessibility_display_inversion_enabled", 0) == 1;
    }

    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver, "accessibility_display_inversion_enabled", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver, "accessibility_display_inversion_enabled", 0);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
