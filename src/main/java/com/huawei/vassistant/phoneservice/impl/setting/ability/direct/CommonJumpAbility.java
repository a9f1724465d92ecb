/*
 * Configurable jump. configValue is parsed from JSON into a JumpParam, and its action, package and
 * class build the launch intent; with no usable config the base intent is used instead. Support is
 * limited to the "settingsCommonJump" jump key.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phoneservice.impl.setting.ability.BaseSettingAbility;
import com.huawei.vassistant.phoneservice.impl.setting.payload.JumpParam;

import java.util.Optional;

/**
 * 自定义跳转接口，根据配置的跳转参数构造跳转
 *
 */
public final class CommonJumpAbility extends BaseSettingAbility {
    @Override
    public Optional<Intent> buildJumpIntent() {
        Optional<JumpParam> jumpParam = getJumpParam();
        if (!jumpParam.isPresent()) {
            return super.buildJumpIntent();
        }
        String action = jumpParam.get().getAction();
        String packageName = jumpParam.get().getPackageName();
        String className = jumpParam.get().getClassName();
        Intent intentJump = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intentJump.setAction(action);
        }
        // The package is set unconditionally, before any component is chosen.
        intentJump.setPackage(packageName);
        if (!TextUtils.isEmpty(className)) {
            // With both package and class, the target is that exact component. With class only,
            // the class is looked up inside this app's own package through the app context, so
            // {className:"x.Foo"} opens x.Foo within this app.
            if (!TextUtils.isEmpty(packageName)) {
                intentJump.setComponent(new ComponentName(packageName, className));
            } else {
                intentJump.setClassName(AppConfig.getAppContext(), className);
            }
        }
        // CLEAR_TASK together with NEW_TASK clears any existing task of the target before it
        // starts, so it opens as the root of a fresh task.
        intentJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intentJump);
    }

    public final Optional<JumpParam> getJumpParam() {
        // A null or empty configValue yields empty, which sends buildJumpIntent to the base
        // intent.
        if (TextUtils.isEmpty(configValue)) {
            return Optional.empty();
        }
        JumpParam cit = GsonUtils.fromJsonSanitized(configValue, JumpParam.class);
        // A null parse result and a JumpParam that reports isParamEmpty are both treated as no
        // config.
        if (cit == null || cit.isParamEmpty()) {
            return Optional.empty();
        }
        return Optional.of(cit);
    }

    @Override
    public boolean isSupport() {
        return "settingsCommonJump".equals(jumpKey);
    }
}
