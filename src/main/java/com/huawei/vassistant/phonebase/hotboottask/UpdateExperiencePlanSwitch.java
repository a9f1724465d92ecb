/*
 * Defaults the user experience plan switch to true once privacy is agreed.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

/**
 * 如果用户已同意隐私协议并且用户体验设置的值为空，自动更新为true
 *
 */
public class UpdateExperiencePlanSwitch implements Runnable {
    @Override
    public void run() {
        // 如果隐私协议未同意，直接返回
        if (!PrivacyHelper.isPrivacyAgreed()) {
            return;
        }
        BasePlatformStorageInterface.Kv sp = AppManager.BaseStorage.appShareKvPrimary;
        // An empty or unset string counts as unset. Any non-empty stored value is left alone, so
        // an existing choice is kept.
        if (TextUtils.isEmpty(sp.getString("user_experience_plan_switch"))) {
            VaLog.d("UpdateExperiencePlanSwitch",
                "privacy agreed and experience plan switch is null, change to true.");
            sp.set("user_experience_plan_switch", true);
        }
    }
}
