/*
 * Default setting ability that stores a jump key and a config value and can open the settings
 * screen tied to that key. Apart from the jump helpers, every operation reports failure: false, -1
 * or ERROR. jump builds an Intent from the JumpParamType entry for jumpKey and starts it from the
 * application context.
 */
package com.huawei.vassistant.phoneservice.impl.setting.ability;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

public class BaseSettingAbility implements SettingAbilityInterface {
    public String jumpKey;
    public String configValue;
    /**
     * Fetched from the application context when the object is created, so AppConfig must already
     * hold a context at construction.
     */
    public ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();

    @Override
    public void initCfg(String jumpKey, String configValue) {
        VaLog.info("BaseSettingAbility", "initCfg");
        this.jumpKey = jumpKey;
        this.configValue = configValue;
    }

    @Override
    public boolean open() {
        VaLog.info("BaseSettingAbility", "open");
        return false;
    }

    @Override
    public boolean close() {
        VaLog.info("BaseSettingAbility", "close");
        return false;
    }

    @Override
    public boolean isOn() {
        VaLog.info("BaseSettingAbility", "isOn");
        return false;
    }

    @Override
    public int check() {
        return -1;
    }

    @Override
    public boolean isSupport() {
        VaLog.info("BaseSettingAbility", "isSupport");
        return false;
    }

    public Optional<Intent> buildJumpIntent() {
        // A key missing from JumpParamType passes this check, because isParamEmpty returns false
        // for unknown keys. Only a known entry with neither action nor package is rejected here.
        if (TextUtils.isEmpty(jumpKey) || JumpParamType.isParamEmpty(jumpKey)) {
            VaLog.error("BaseSettingAbility", "empty jump param");
            return Optional.empty();
        }
        String action = JumpParamType.getActionByKey(jumpKey);
        String packageName = JumpParamType.getPackageNameByKey(jumpKey);
        String className = JumpParamType.getClassNameByKey(jumpKey);

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.setPackage(packageName);
        // A component is set only when the entry has a class name. For example, airScreenShot has
        // an empty class, so its intent resolves by action within the motion service package.
        if (!TextUtils.isEmpty(className)) {
            intent.setComponent(new ComponentName(packageName, className));
        }
        // NEW_TASK is required to start from the application context. CLEAR_TASK clears the
        // target's existing task before it launches.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    /**
     * A null intent counts as unresolvable. Flags 0 means the query applies no extra filtering.
     */
    public boolean isActivityResolvable(Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        return !resolveInfoList.isEmpty();
    }

    /**
     * Only these two exceptions are caught and turned into false; any other propagates.
     */
    public boolean startJumpActivity(Intent intent) {
        try {
            AppConfig.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException jumpException) {
            VaLog.error("BaseSettingAbility", "jump Exception:{}", jumpException);
            return false;
        }
    }

    @Override
    public boolean jump() {
        VaLog.info("BaseSettingAbility", "jump");
        // filter runs startJumpActivity, so the result is true only when an intent was built and
        // starting the activity did not throw.
        return buildJumpIntent()
                .filter(this::startJumpActivity)
                .isPresent();
    }

    @Override
    public String openSwitch() {
        return "ERROR";
    }

    @Override
    public String closeSwitch() {
        return "ERROR";
    }
}
