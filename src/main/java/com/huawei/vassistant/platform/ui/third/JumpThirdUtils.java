/*
 * Starts JumpThirdActivity from a copy of the caller's intent, pointed at that activity and
 * carrying the "type" extra it dispatches on.
 */
package com.huawei.vassistant.platform.ui.third;

import android.content.Intent;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 跳转第三方应用工具类
 *
 */
public class JumpThirdUtils {
    /**
     * 统一拉起入口
     *
     * @param type 拉起类型
     * @param paramInfo 拉起intent
     */
    public static void jumpToThirdActivity(int type, Intent paramInfo) {
        VaLog.d("JumpThirdUtils", "toJumpThirdActivity: {}", type);
        Intent intent = new Intent(paramInfo);
        intent.setClass(AppConfig.getAppContext(), JumpThirdActivity.class);
        // NEW_TASK is required because the start uses the application context rather than an
        // activity; setFlags replaces any flags copied from paramInfo.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }
}
