/* Stand-in for the phone maker's framework extension ActivityManagerEx (com.huawei.android.app); no registry serves it. The current user (hidden call, by reflection), recent tasks, the app's own visible tasks (its running tasks) and the configuration come from stock Android; other apps' visible tasks are not known, and the maker's window modes, content-sensor requests and activity notifiers do nothing. */
package com.huawei.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collections;
import java.util.List;

public class ActivityManagerEx {
    public static int getCurrentUser() {
        try {
            return (Integer) ActivityManager.class.getMethod("getCurrentUser").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        Application app = ActivityThread.currentApplication();
        return app == null ? Collections.emptyList() : app.getSystemService(ActivityManager.class).getRunningTasks(Integer.MAX_VALUE);
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasksForUser(ActivityManager manager, int maxNum,
            int flags, int userId) {
        return manager.getRecentTasks(maxNum, flags);
    }

    public static Configuration getConfiguration() throws RemoteException {
        return Resources.getSystem().getConfiguration();
    }

    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
    }

    public static int getActivityWindowMode(Activity activity) {
        return activity.isInMultiWindowMode() ? 100 : 1;
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int mode, Context context) {
    }

    public static void setProcessForeground(IBinder token, int pid, boolean isForeground) throws RemoteException {
    }

    public static void requestContentNode(ComponentName componentName, Bundle data, int token) {
    }

    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
    }
}
