/*
 * Copies diagnostic logs into a caller-given directory on a background thread, and checks or
 * requests the storage permissions. Both entry points read their arguments from a map and report 0
 * for success or -1 for failure through the callback. collectLog stores an optional context,
 * replaces the shared CollectLogImpl, and then runs getLogWithoutPermission. That method rejects
 * calls that come within 3 s of the previous one. Otherwise it clears the directory and runs the
 * collectors chosen by the type bits.
 */
package com.huawei.hiscenario.features.collectlog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.PermissionHelper;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;

import java.io.File;
import java.util.Map;

public class CollectLog {
    /**
     * Replaced by a new instance on each collectLog call, before the background task is queued.
     */
    private static CollectLogImpl collectLogImpl;

    private static final String [] PERMISSION = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A fallback, used by getAppContext only when AppUtils has no context.
     */
    private static Context appContext;

    private static final int SUCCESS = 0;

    private static final int FAILED = -1;

    private static final long CLICK_INTERVAL = 3000;

    /**
     * Starts at 0, so the first call is accepted whenever the clock reads more than 3000 ms.
     */
    private static long lastClickTime = 0;

    public static Object collectLog(Object data, HiScenario.Callback callback) {
        Map<String, Object> param = FindBugs.cast(data);
        String filePath = FindBugs.cast(param.get("path"));
        // A missing "type" becomes 0, which collects every kind of log.
        int logType = FindBugs.cast(param.get("type") == null ? 0 : param.get("type"));
        Context context = FindBugs.cast(param.get("context"));
        if (context != null) {
            setAppContext(context);
        }
        collectLogImpl = new CollectLogImpl();
        getLogWithoutPermission(filePath, logType, callback);
        return FindBugs.UNUSED;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return AppUtils.getAppContext() == null ? appContext : AppUtils.getAppContext();
    }

    private static void getLogWithoutPermission(String path, int logType, HiScenario.Callback callback) {
        // The loop runs once. break lets a rejected call skip queuing the task.
        do {
            if (isRepeatedClick(System.currentTimeMillis())) {
                callback.call(FAILED);
                break;
            }
            AsyncTask.execute(() -> {
                // Clears the target directory first, so files from an earlier run do not remain.
                collectLogImpl.deleteDirFile(new File(path));
                // logType bits: 1 = CA log, 2 = FGC log, 4 = scenario log; 0 collects all of them
                boolean isAtLeastOneSuccess = false;
                if ((logType & 1) != 0 && collectLogImpl.getCALog(path)) {
                    isAtLeastOneSuccess = true;
                }

                if ((logType & 2) != 0 && collectLogImpl.getFgcLog(path)) {
                    isAtLeastOneSuccess = true;
                }

                if ((logType & 4) != 0 && collectLogImpl.getScenarioLog(path)) {
                    isAtLeastOneSuccess = true;
                }
                // For type 0, isCollectSuccess tries CA, then FGC, then scenario logs, and succeeds
                // if any of them succeeds. The callback runs on the background thread here, but
                // on the caller's thread for a rejected call.
                if ((logType == 0 && isCollectSuccess(path)) || isAtLeastOneSuccess) {
                    callback.call(SUCCESS);
                } else {
                    callback.call(FAILED);
                }
            });
        } while (false);
    }

    private static boolean isCollectSuccess(String path) {
        // The non-short-circuit | runs all three collectors, even after an earlier one has
        // succeeded.
        return collectLogImpl.getCALog(path)
            | collectLogImpl.getFgcLog(path)
            | collectLogImpl.getScenarioLog(path);
    }

    private static boolean isRepeatedClick(long time) {
        // Every call stores its own time, rejected ones included. Example: accepted at 10000,
        // rejected at 12000 (gap 2000), then rejected again at 14500 (gap 2500 from 12000),
        // although that is 4500 after the accepted call.
        if ((time - lastClickTime) > CLICK_INTERVAL) {
            lastClickTime = time;
            return false;
        }
        lastClickTime = time;
        return true;
    }

    public static Object requestPermission(Object data, HiScenario.Callback callback) {
        Map<String, Object> param = FindBugs.cast(data);
        Activity activity = FindBugs.cast(param.get("activity"));
        boolean isPermission = true;
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        // Stops at the first permission that is not granted. It requests both permissions together
        // and reports failure at once, without waiting for the user's answer.
        for (String permission:PERMISSION) {
            if (PermissionChecker.checkSelfPermission(activity.getApplicationContext(), permission)
                != PermissionChecker.PERMISSION_GRANTED) {
                permissionHelper.requestPermissions(activity, PERMISSION);
                isPermission = false;
                callback.call(FAILED);
                break;
            }
        }
        // Success is reported only when every listed permission is already granted.
        if (isPermission) {
            callback.call(SUCCESS);
        }
        return FindBugs.UNUSED;
    }
}
