/*
 * Multi-window toggle stored in the Secure setting multi_win_interact as 1 or 0, where a missing
 * value reads as off. Support comes from the boolean system property
 * ro.config.hw_multiwindow_optimization, which is false when absent.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 多窗口开关
 *
 */
public final class MultiWindowAbility extends BaseSettingAbility {
    @Override
    public boolean isOn() {
        return Settings.Secure.getInt(contentResolver, "multi_win_interact", 0) == 1;
    }

    @Override
    public boolean open() {
        return Settings.Secure.putInt(contentResolver, "multi_win_interact", 1);
    }

    @Override
    public boolean close() {
        return Settings.Secure.putInt(contentResolver, "multi_win_interact", 0);
    }

    @Override
    public boolean isSupport() {
        return SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false);
    }
}
