/*
 * Opens an activity found by its class name through reflection. It starts the activity as a new
 * task and passes a window option that asks for the secondary split-screen position.
 */
package com.huawei.vassistant.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * split screen with celia app.
 *
 */
public class SplitScreenUtil {

    /**
     * Returns null when the class cannot be loaded, after logging an error.
     */
    public static Class<?> getCeliaAppClass() {
        try {
            return Class.forName("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
        } catch (ClassNotFoundException e) {
            VaLog.error("ScreenUtil", "className not found");
        }
        return null;
    }


    /**
     * splitScreenWithCeliaApp
     */
    public static void splitScreenWithCeliaApp() {
        // Without the class there is nothing to start, so the method only logs.
        Class<?> launcherActivity = getCeliaAppClass();
        if (launcherActivity == null) {
            VaLog.error("ScreenUtil", "splitScreenWithCeliaApp: celia app invalid");
            return;
        }
        Context context = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setClass(context, launcherActivity);
        // The application context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle options = new Bundle();
        // Launch option that asks the window manager to place the activity in the secondary
        // split-screen position.
        options.putString("com.huawei.multiwindow.windowingMode", "splitSecondary");
        // A missing activity is logged instead of propagating to the caller.
        try {
            AmsUtil.startActivityWithBundleSafely(context, intent, options);
        } catch (ActivityNotFoundException e) {
            VaLog.error("ScreenUtil", "ActivityNotFoundException");
        }
    }
}
