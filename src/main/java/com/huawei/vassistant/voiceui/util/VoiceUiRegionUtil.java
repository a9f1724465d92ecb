/*
 * Handles the main action for the china region. When the action is MAIN and DmVaUtils recognises
 * the caller package as a launch package, it starts SplashActivity and returns true so the caller
 * knows the intent was handled. Every other case only logs and returns false.
 */
package com.huawei.vassistant.voiceui.util;

import android.app.Activity;
import android.content.Intent;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.platform.ui.splash.SplashActivity;

/**
 * 语音ui区域差分类，国内版
 */
public class VoiceUiRegionUtil {
    private static final String TAG = "VoiceUiRegionUtil";

    public static boolean handleMainAction(String action, Activity activity) {
        if (Intent.ACTION_MAIN.equals(action)) {
            // The caller package is resolved from the activity and decides whether the splash page
            // is opened.
            String fromPkg = SignatureUtils.getActivityCallerPackage(activity);
            String region = "china";
            if (DmVaUtils.isLaunchPackageName(fromPkg)) {
                VaLog.d(TAG, "isStartMainPage: {}, fromPkg:{}, true", region, fromPkg);
                Intent intent = new Intent();
                intent.setClass(activity, SplashActivity.class);
                // Returns true once the start is requested, whatever startActivitySafely does with
                // it.
                AmsUtil.startActivitySafely(activity, intent);
                return true;
            }
        }
        VaLog.d(TAG, "isStartMainPage: {}, false", "china");
        return false;
    }
}
