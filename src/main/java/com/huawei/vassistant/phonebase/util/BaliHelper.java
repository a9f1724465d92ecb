/*
 * Launches this app's Bali screen activities through a content provider call, only on dual-display
 * devices in display mode 3. startBaliActivity first requires the provider behind the launcher URI
 * to pass SecurityComponentUtils.isValidProvider. It then calls "StartActivityOnAssistantScreen"
 * with this package, the activity class name and FLAG_ACTIVITY_NEW_TASK, and logs the returned
 * "result" flag.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.security.SecurityComponentUtils;

/**
 * class of Bali APIs
 *
 */
public class BaliHelper {
    private static final String TAG = "BaliHelper";

    /**
     * is on bali or not.
     *
     * @return on bali or not
     */
    public static boolean isOnBali() {
        // display mode 3 is the Bali mode
        return ScreenUtil.isDualDisplayDevice() && ScreenUtil.getDisplayMode() == 3;
    }

    /**
     * show bali
     */
    public static void showBaliActivity() {
        VaLog.i(TAG, "showBailActivity");
        startBaliActivity("com.huawei.vassistant.voiceui.mainui.floatmic.BaliScreenActivity");
    }

    /**
     * show bali tips
     */
    public static void showBaliTipsActivity() {
        VaLog.i(TAG, "showBailTipsActivity");
        startBaliActivity("com.huawei.vassistant.voiceui.mainui.floatmic.BaliTipsActivity");
    }

    /**
     * start activity on Bali
     *
     * @param activityName activity's name
     */
    public static void startBaliActivity(String activityName) {
        if (!isOnBali()) {
            VaLog.i(TAG, "showBailActivity not on bali");
            return;
        }

        final String uriStr = "content://com.huawei.watch.home.ActivityLauncher";
        Uri uri = Uri.parse(uriStr);
        // A provider app that has neither system flag and is not signed like this app stops the
        // launch before any call is made.
        if (!SecurityComponentUtils.isValidProvider(uri)) {
            VaLog.w(TAG, "showBailActivity uri invalid");
            return;
        }

        final String methodName = "StartActivityOnAssistantScreen";
        Bundle args = new Bundle();
        args.putString("packageName", "com.huawei.vassistant");
        args.putString("className", activityName);
        args.putInt("activityFlag", Intent.FLAG_ACTIVITY_NEW_TASK);
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // A null reply or a missing "result" key logs false; the outcome is only logged and never
        // returned to the caller.
        Bundle bundle = resolver.call(uri, methodName, null, args);
        VaLog.d(TAG, "result {}", bundle != null && bundle.getBoolean("result"));
    }
}
