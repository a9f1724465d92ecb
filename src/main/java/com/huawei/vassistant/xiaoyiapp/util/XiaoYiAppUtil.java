/*
 * Page navigation helper that opens the skill center, or the discovery page instead when child
 * mode is available. A null activity does nothing.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiscenario.va.util.VaPageJumperHelper;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 页面跳转工具类
 *
 */
public class XiaoYiAppUtil {
    /**
     * 跳转到技能中心
     *
     * @param activity Activity
     */
    public static void jumpToSkillCenter(Activity activity) {
        if (activity == null) {
            return;
        }
        // In child mode the discovery page replaces the skill center, and the method returns
        // before any intent is built.
        if (IaUtils.isChildModeAvailable()) {
            new VaPageJumperHelper().jump2Discovery(activity);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.huawei.vassistant.platform" +
                ".ui.help.activity.SkillCenterActivity");
        AmsUtil.startActivitySafely(activity, intent);
    }
}
