/*
 * Air gesture setting ability. Support is read from a system property. jump() builds the base jump
 * intent, and for the "airGesture" key it swaps in a motion-settings component, action and extra
 * when that intent cannot be resolved to an activity, then starts it. Subclasses reuse both the
 * support check and this jump path.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;

import java.util.Optional;

/**
 * 隔空手势能力类
 *
 */
public class AirGestureAbility extends BaseSettingAbility {
    @Override
    public boolean isSupport() {
        // Supported only when the property equals 1; an absent property reads as 0 and so counts
        // as unsupported.
        return SystemPropertiesEx.getInt("ro.config.swing_enabled", 0) == 1;
    }

    @Override
    public boolean jump() {
        Optional<Intent> intent = buildJumpIntent();
        if (!intent.isPresent()) {
            return false;
        }
        Intent jumpIntent = intent.get();
        // The fallback applies only to the "airGesture" key; any other key goes straight to
        // startJumpActivity with the base intent, resolvable or not.
        if ("airGesture".equals(jumpKey) && !isActivityResolvable(jumpIntent)) {
            jumpIntent.setComponent(new ComponentName(PackageNameConst.MOTION_SERVICE_PACKAGE, "com.huawei.motionsettings.tutorial.MotionScenesSettings"));
            jumpIntent.setAction("com.huawei.action.MOTION_SCENES_SETTINGS");
            jumpIntent.putExtra("extra_setting_key", "30");
        }
        return startJumpActivity(jumpIntent);
    }
}
