/*
 * Intercepts a settings page opened through a search action. When the interface asks for a privacy
 * check and the activity's intent action matches its search action, a failed privacy check opens
 * the parent page and finishes the current one.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

/**
 * 设置页面搜索意图处理
 *
 */
public class SettingSearchUtils {
    /**
     * 处理搜索意图，隐私未通过时打开父级页面
     *
     * @param search 三方跳转接口
     * @param activity Activity
     * @return 是否已打开父级页面并结束当前页面
     */
    public static boolean handleSearchIntent(SettingSearchInterface search, Activity activity) {
        if (search == null || activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        // A finishing activity or a missing intent returns false, so the caller carries on as
        // usual.
        if (activity.isFinishing() || intent == null) {
            return false;
        }
        VaLog.d("SettingSearchUtils", "activity action: {}", intent.getAction());
        if (search.isNeedPrivacyAgreedWhenCreated()
            && TextUtils.equals(search.getSearchProviderAction(), intent.getAction())) {
            // Privacy already passed: return false so the page builds normally.
            if (PrivacyHelper.canPrivacyPass()) {
                return false;
            } else {
                VaLog.d("SettingSearchUtils", "should start parent activity: {}",
                    search.getParentActivityIntent());
                AmsUtil.startActivitySafely(activity, search.getParentActivityIntent());
                activity.finish();
                return true;
            }
        }
        return false;
    }
}
