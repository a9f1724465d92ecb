/*
 * Implements FaAbilityInterface without any bundle lookups. Every query logs an error and answers
 * false or a new empty Bundle, and startFaAbility only logs. Because of this, callers get the same
 * results that FaAbilityProxy gives on its failure paths.
 */
package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Fallback implementation that reports FA abilities as unavailable.
 */
public class PseudoFaAbilityProxy implements FaAbilityInterface {
    private static final String TAG = "PseudoFaAbilityProxy";

    @Override
    public boolean isAbilityEnable(Context context, String packageName, String abilityName) {
        KitLog.error(TAG, "not isAbilityEnable");
        return false;
    }

    @Override
    public void startFaAbility(Context context, Intent intent) {
        KitLog.error(TAG, "not startFaAbility");
    }

    @Override
    public boolean isInstalledFaAbility(String packageName) {
        KitLog.error(TAG, "not isInstalledFaAbility");
        return false;
    }

    @Override
    public Bundle getModuleInstalledAndVersion(String bundleName, String moduleName) {
        KitLog.error(TAG, "not getFaInstalledInfoAbility");
        // The empty Bundle has no "isInstalled" key, which matches what FaAbilityProxy returns
        // when a lookup fails.
        return new Bundle();
    }
}
