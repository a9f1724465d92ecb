/*
 * Auto-rotation toggle that writes the System setting accelerometer_rotation as 1 to allow
 * rotation or 0 to lock orientation, and reports itself supported on every device; state reads are
 * left to the base class.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.provider.Settings;

import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 竖屏锁定 与 自动旋转的开关
 */
public final class AutomaticRotationAbility extends BaseSettingAbility {
    @Override
    public boolean open() {
        return Settings.System.putInt(contentResolver, "accelerometer_rotation", 1);
    }

    @Override
    public boolean close() {
        return Settings.System.putInt(contentResolver, "accelerometer_rotation", 0);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
