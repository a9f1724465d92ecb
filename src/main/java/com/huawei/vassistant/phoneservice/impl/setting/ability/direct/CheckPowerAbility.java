/*
 * Battery level check. check() fetches the battery system service, casts it to BatteryManager and
 * returns its capacity property, or -1 when the service is missing or of another type.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.Context;
import android.os.BatteryManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

/**
 * 手机电量检测
 *
 */
public final class CheckPowerAbility extends BaseSettingAbility {
    public static Integer getBatteryCapacity(BatteryManager batteryManager) {
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as an integer percent, so 57% gives
        // 57; boxing to Integer lets it flow through Optional.map.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    @Override
    public int check() {
        return ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.BATTERY_SERVICE), BatteryManager.class)
                .map(CheckPowerAbility::getBatteryCapacity).orElse(-1);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
