/*
 * Wraps ActivityManager queries and Context start, stop and bind calls so that failures come back
 * as false, empty strings or empty Optionals instead of exceptions. Top-activity lookups go from
 * getRunningTaskInfos through getTopActivityComponentName to the class-name and package-name
 * helpers, and getVisibleTasks falls back on the same path. bringAppToFront first tries to resume
 * an existing task of the package and only then starts its launcher intent. Several methods read
 * the context from AppConfig, so AppConfig.initAppContext must have run before they are called.
 */
package com.huawei.vassistant.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.app.ActivityManagerEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * AmsUtil
 *
 */
public class AmsUtil {

    private static final String TAG = "AmsUtil";

    /**
     * 获取顶层Activity名称
     *
     * @return Activity name
     */
    public static String getTopActivityClassName() {
        // Gives an empty string, not null, when no top activity can be read, so callers can test
        // the result with TextUtils.isEmpty.
        return getTopActivityComponentName()
                .map(ComponentName::getClassName)
                .orElse("");
    }

    /**
     * 获取可见任务列表，接口不存在时以顶层Activity构造
     *
     * @return 可见任务列表
     */
    public static Optional<List<ActivityManager.RunningTaskInfo>> getVisibleTasks() {
        try {
            // ActivityManagerEx.getVisibleTasks is a platform extension; on a framework without it
            // the call raises NoSuchMethodError, which is handled below. A null result from it
            // becomes an empty Optional.
            return Optional.ofNullable(ActivityManagerEx.getVisibleTasks());
        } catch (NoSuchMethodError error) {
            VaLog.warn(TAG, "getActivityVisible NoSuchMethodError");
            Optional<ComponentName> topActivity = getTopActivityComponentName();
            if (topActivity.isPresent()) {
                // The fallback list holds one built RunningTaskInfo whose only filled field is
                // topActivity; id, baseActivity and the other fields keep their defaults, so
                // callers should rely on topActivity alone in this case.
                ActivityManager.RunningTaskInfo taskInfo = new ActivityManager.RunningTaskInfo();
                taskInfo.topActivity = topActivity.get();
                List<ActivityManager.RunningTaskInfo> taskInfos = new ArrayList<>(1);
                taskInfos.add(taskInfo);
                return Optional.of(taskInfos);
            }
            return Optional.empty();
        }
    }

    /**
     * 获取前台任务信息
     *
     * @param maxNum 获取的最大数量
     * @return 任务列表
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTaskInfos(int maxNum) {
        // If the system service is null or not an ActivityManager, castNonNullToOptional yields
        // empty and the result is Collections.emptyList(), which is immutable; this path gives
        // callers a list, never null.
        return ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class)
                .map(am -> getRunningTasks(maxNum, am))
                .orElse(Collections.emptyList());
    }

    /**
     * Returns a raw List straight from ActivityManager.getRunningTasks, with at most maxNum
     * entries and the most recent task first; which tasks of other apps appear depends on the
     * permissions the process holds.
     */
    public static List getRunningTasks(int maxNum, ActivityManager am) {
        return am.getRunningTasks(maxNum);
    }

    /**
     * 获取顶层Activity组件名
     *
     * @return Activity component name
     */
    public static Optional<ComponentName> getTopActivityComponentName() {
        try {
            // Asking for one task is enough because the list is ordered most recent first, so
            // entry 0 is the task in front.
            List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTaskInfos(1);
            if (runningTasks == null || runningTasks.size() == 0) {
                VaLog.error(TAG, "getTopActivityComponentName size 0");
                return Optional.empty();
            }
            ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(0);
            // A null entry or a null topActivity falls through to the empty Optional at the end.
            if (taskInfo != null) {
                return Optional.ofNullable(taskInfo.topActivity);
            }
        } catch (SecurityException exception) {
            // getRunningTasks may throw SecurityException when the caller lacks task permissions;
            // that case also ends in Optional.empty().
            VaLog.error(TAG, "exception");
        }
        return Optional.empty();
    }

    /**
     * 获取顶层Activity包名
     *
     * @return package name
     */
    public static String getTopActivityPackageName() {
        return getTopActivityComponentName()
                .map(ComponentName::getPackageName)
                .orElse("");
    }

    /**
     * 判断顶层Activity是否在列表中
     *
     * @param activityList 页面列表
     * @param isNeedCheckEqual 是否需要检查是否相等
     * @return true if top activity located in the list
     */
    public static boolean isTopActivityInList(List<String> activityList, boolean isNeedCheckEqual) {
        // 顶层Activity
        final String topActivity = getTopActivityClassName();
        VaLog.debug(TAG, "topActivity is {}", topActivity);
        // When no top activity can be read, the result is false whatever the list holds.
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }
        if (activityList == null) {
            return false;
        }
        for (String activity : activityList) {
            if (isNeedCheckEqual) {
                if (topActivity.equals(activity)) {
                    return true;
                }
            } else {
                // In substring mode a top class name such as com.example.ui.MainActivity matches
                // the entry "MainActivity", and an empty entry matches any non-empty top activity.
                if (topActivity.contains(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isMagicWindowMode
     *
     * @param act act
     * @return boolean
     */
    public static boolean isMagicWindowMode(Activity act) {
        // Looks for a marker inside the text of the Configuration's toString(), so the result
        // depends on how the platform prints its configuration; act must not be null.
        return act.getResources().getConfiguration().toString().contains("hw-magic-windows");
    }

    /**
     * A method of determining whether a process is running
     *
     * @return boolean
     */
    public static boolean isProcessRunning(String processName) {
        // castToOptional gives empty for a missing or mismatched service, and the map then yields
        // null, which is treated below as no process running.
        Optional<ActivityManager> optionalActivityManager = ClassUtil.castToOptional(
                AppConfig.getAppContext().getSystemService(Context.ACTIVITY_SERVICE),
                ActivityManager.class);

        List<ActivityManager.RunningAppProcessInfo> runningProcessList = optionalActivityManager.map(
                        ActivityManager::getRunningAppProcesses)
                .orElse(null);
        if (null == runningProcessList) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcessList) {
            // Exact, case-sensitive match on the full process name; a process whose name only
            // starts with processName does not count.
            if (TextUtils.equals(process.processName, processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求应用显示到前台
     *
     * @param pkgName app pkg name
     * @return true if move to front success
     */
    public static boolean moveTaskToFrontByPackage(String pkgName) {
        VaLog.debug(TAG, "isAppRunning");
        // The permission check comes first, so no task query is made without REAL_GET_TASKS;
        // without it the method returns false at once.
        if (!hasRealGetTasksPermission()) {
            VaLog.error(TAG, "moveToFront no permission");
            return false;
        }
        ActivityManager am = AppConfig.getAppContext().getSystemService(ActivityManager.class);
        if (am == null) {
            VaLog.error(TAG, "moveToFront am null");
            return false;
        }
        // Scans up to 100 recent tasks; an app whose task lies beyond that limit is reported as
        // not moved.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            VaLog.error(TAG, "taskInfoList is empty");
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            // Matching uses baseActivity, the activity that started the task, not topActivity as
            // in bringBackgroundAppToFront; tasks lacking it are skipped.
            if (taskInfo == null || taskInfo.baseActivity == null) {
                continue;
            }
            String appName = taskInfo.baseActivity.getPackageName();
            VaLog.debug(TAG, "getPackageName : {}", appName);
            if (TextUtils.equals(appName, pkgName)) {
                // Only the first matching task is moved. MOVE_TASK_WITH_HOME brings the home
                // screen behind it, so backing out of the task returns to home.
                am.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                return true;
            }
        }
        VaLog.debug(TAG, "moveToFront not execute suceess");
        return false;
    }

    /**
     * 判断有没有REAL_GET_TASKS这个权限
     *
     * @return boolean
     */
    public static boolean hasRealGetTasksPermission() {
        Context context = AppConfig.getAppContext();
        // Checked by string name through checkSelfPermission on the application context; true only
        // when the permission is granted to this package.
        if (context.checkSelfPermission("android.permission.REAL_GET_TASKS") != PackageManager.PERMISSION_GRANTED) {
            VaLog.warn(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

    /**
     * 置APP到前台，如果后台不存在则重新拉起
     *
     * @param context 当前上下文
     * @param packageName bring to front pkg name
     */
    public static void bringAppToFront(Context context, String packageName) {
        // Resumes an existing task first, and only when that returns false (no matching task, or
        // the start failed) starts the app through its launcher intent.
        if (!AmsUtil.bringBackgroundAppToFront(context, packageName)) {
            launchApp(context, packageName);
        }
    }

    /**
     * 将后台运行的App带到前台
     *
     * @param context context
     * @param packageName pkg Name
     * @return boolean
     */
    public static boolean bringBackgroundAppToFront(Context context, String packageName) {
        // Stays false unless a matching task is found and its activity starts; it is the return
        // value when the loop finds nothing.
        boolean componentInfo = false;
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTaskInfos(100);
        if (runningTasks == null || runningTasks.isEmpty()) {
            VaLog.info(TAG, "runningTasks is empty");
            return false;
        }
        // Entry 0 is the foreground task, so a package that is already in front returns true below
        // without starting anything.
        ComponentName topActivity = runningTasks.get(0).topActivity;
        if (topActivity == null) {
            VaLog.error(TAG, "componentName is null");
            return false;
        }

        if (TextUtils.equals(topActivity.getPackageName(), packageName)) {
            VaLog.info(TAG, "{} is topActivityss", packageName);
            return true;
        }
        // Tasks are visited most recent first, and the break at the end means only the first task
        // whose top activity belongs to packageName is tried, even if that start fails.
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
            if ((runningTaskInfo == null || runningTaskInfo.topActivity == null
                    || !runningTaskInfo.topActivity.getPackageName().equals(packageName))) {
                continue;
            }
            VaLog.info(TAG, "{} is background running", packageName);
            Intent moveToFront = new Intent();
            moveToFront.setComponent(runningTaskInfo.topActivity);
            // setFlags replaces any existing flags and leaves only SINGLE_TOP, so an instance
            // already at the top of the task receives the intent instead of a new copy being
            // created.
            moveToFront.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // otherwise the platform throws.
            if (!(context instanceof Activity)) {
                moveToFront.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(moveToFront);
                componentInfo = true;
            } catch (ActivityNotFoundException ane) {
                VaLog.error(TAG, "activity is not found");
                componentInfo = false;
            } catch (SecurityException secExp) {
                VaLog.error(TAG, "permission denial");
                componentInfo = false;
            }
            break;
        }
        return componentInfo;
    }

    /**
     * 停止服务
     *
     * @param context context
     * @param intent intent
     * @param className className
     * @return boolean
     */
    public static boolean stopServiceSafely(Context context, Intent intent, String className) {
        if (context == null) {
            return false;
        }
        try {
            // Returns stopService's own result, which is true only when a running service was
            // stopped; className is used only in the log lines.
            return context.stopService(intent);
        } catch (SecurityException exp) {
            VaLog.error(TAG, "{} stopService with SecurityException", className);
        } catch (IllegalStateException exp) {
            VaLog.error(TAG, "{} stopService with IllegalStateException", className);
        }
        return false;
    }

    /**
     * 安全启动服务
     *
     * @param context context
     * @param intent intent
     * @param className className
     * @return boolean
     */
    public static boolean startServiceSafely(Context context, Intent intent, String className) {
        if (context == null) {
            return false;
        }
        try {
            // True means only that startService returned without throwing; the ComponentName it
            // returns is not examined, so true does not prove that a service was found.
            context.startService(intent);
            return true;
        } catch (SecurityException exp) {
            VaLog.error(TAG, "{} startService with SecurityException", className);
        } catch (IllegalStateException exp) {
            VaLog.error(TAG, "{} startService with IllegalStateException", className);
        }
        return false;
    }

    /**
     * bindServiceSafely
     *
     * @param context context
     * @param intent intent
     * @param conn conn
     * @param flags flags
     * @return boolean
     */
    public static boolean bindServiceSafely(Context context, Intent intent,
            ServiceConnection conn, int flags) {
        boolean ret = false;
        if (context == null || intent == null || conn == null) {
            VaLog.error(TAG, "params is invalid.");
            return ret;
        }
        try {
            // ret keeps bindService's result and stays false on a SecurityException or invalid
            // parameters; the caller still owns conn and must unbind it later.
            ret = context.bindService(intent, conn, flags);
            VaLog.info(TAG, "bindService {}", ret);
        } catch (SecurityException exc) {
            VaLog.error(TAG, "bindService throws SecurityException.");
        }
        return ret;
    }

    /**
     * 启动activity FOR RESULT
     *
     * @param from from
     * @param intent intent
     * @param requestCode RequestCode
     */
    public static boolean startActivityForResultSafely(Activity from, Intent intent, int requestCode) {
        if (from == null || intent == null) {
            VaLog.error(TAG, "invalid param");
            return false;
        }
        try {
            // requestCode is passed through unchanged; the result arrives in from's
            // onActivityResult.
            from.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException anfExp) {
            VaLog.error(TAG, "ActivityNotFoundException: {}", anfExp.getMessage());
        } catch (SecurityException secExp) {
            VaLog.error(TAG, "not have the permission for the app");
        }
        return false;
    }

    /**
     * 启动ACTIVITY
     *
     * @param from from
     * @param intent intent
     */
    public static boolean startActivitySafely(Context from, Intent intent) {
        if (from == null || intent == null) {
            return false;
        }
        // The flag is added to the caller's own Intent object, so the change stays on that intent
        // after this call.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfExp) {
            VaLog.error(TAG, "ActivityNotFoundException: {}", anfExp.getMessage());
        } catch (SecurityException secExp) {
            VaLog.error(TAG, "not have the permission for the app");
        }
        return false;
    }

    /**
     * 启动ACTIVITY WITH BUNDLE
     *
     * @param from from
     * @param intent intent
     * @param bundle bundle
     * @return true, false
     */
    public static boolean startActivityWithBundleSafely(Context from, Intent intent, Bundle bundle) {
        if (from == null || intent == null) {
            return false;
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // bundle carries activity options and may be null.
            from.startActivity(intent, bundle);
            return true;
        } catch (ActivityNotFoundException anfExp) {
            VaLog.error(TAG, "ActivityNotFoundException: {}", anfExp.getMessage());
        } catch (SecurityException secExp) {
            VaLog.error(TAG, "not have the permission for the app");
        }
        return false;
    }

    /**
     * launchApp
     *
     * @param context 当前上下文
     * @param pkgName app pkg name
     */
    public static void launchApp(Context context, String pkgName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and then nothing is started; context must not be null.
        Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launchAppIntent == null) {
            VaLog.error(TAG, "open app failed for intent is null");
            return;
        }
        if (!(context instanceof Activity)) {
            launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        VaLog.debug(TAG,  "start : {}", pkgName);
        try {
            context.startActivity(launchAppIntent);
        } catch (ActivityNotFoundException ane) {
            VaLog.error(TAG, "activity is not found");
        }
    }

    /**
     * unbindServiceSafely
     *
     * @param context context
     * @param connection connection
     * @return boolean
     */
    public static boolean unbindServiceSafely(Context context, ServiceConnection connection) {
        if (context == null || connection == null) {
            VaLog.warn(TAG, "context or connection is null!");
            return false;
        }
        try {
            // unbindService throws IllegalArgumentException for a connection that is not currently
            // bound, for example on a second unbind; that case returns false.
            context.unbindService(connection);
            return true;
        } catch (IllegalArgumentException iae) {
            VaLog.error(TAG, "IllegalArgumentException!");
        }
        return false;
    }

    // The names below are the names some callers use for the methods above.
    public static boolean startActivity(Context from, Intent intent) {
        return startActivitySafely(from, intent);
    }

    public static boolean startActivityForResult(Activity from, Intent intent, int requestCode) {
        return startActivityForResultSafely(from, intent, requestCode);
    }

    public static boolean startService(Context context, Intent intent, String className) {
        return startServiceSafely(context, intent, className);
    }
}
