/*
 * Finds the name of the process this code runs in by matching Process.myPid() against the running
 * app processes reported by ActivityManager. A null context, or a missing or wrong system service,
 * returns "". A null process list or no matching pid returns null, so callers must handle both ""
 * and null.
 */
package com.huawei.sdkhiai.translate.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * app util.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    /**
     * get process name.
     *
     * @param context get process name by context.
     * @return String process name.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        if (context == null) {
            SDKNmtLog.err(TAG, "context is null");
            return "";
        }

        // "activity" is the value of Context.ACTIVITY_SERVICE.
        Object activityManagerObject = context.getSystemService("activity");
        if (activityManagerObject == null) {
            SDKNmtLog.err(TAG, "activityManagerObject is null");
            return "";
        }

        if (!(activityManagerObject instanceof ActivityManager)) {
            SDKNmtLog.err(TAG, "activityManagerObject is not an instance of ActivityManager");
            return "";
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        // Unlike the earlier checks, this path returns null (processName is still unset) rather
        // than "".
        if (appProcessInfoList == null) {
            SDKNmtLog.err(TAG, "appProcessInfoList is null");
            return processName;
        }
        int currentPid = Process.myPid();
        // The first entry whose pid equals this process's pid gives the name; if there is no
        // match, null is returned.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcessInfoList) {
            if (runningAppProcessInfo.pid == currentPid) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }
        return processName;
    }
}
