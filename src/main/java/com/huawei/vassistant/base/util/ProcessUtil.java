package com.huawei.vassistant.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Queries about running processes, through ActivityManager.
 */
public class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * The running app processes; empty when they can't be read.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        Context context = AppConfig.getAppContext();
        ActivityManager manager = context == null ? null : context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes =
            manager == null ? null : manager.getRunningAppProcesses();
        return processes == null ? Collections.emptyList() : processes;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses2() {
        return getRunningAppProcesses();
    }

    public static boolean isProcessRunning(String processName) {
        return getRunningAppProcesses().stream().anyMatch(info -> TextUtils.equals(info.processName, processName));
    }

    public static boolean isProcessExist(String processName) {
        return isProcessRunning(processName);
    }

    /**
     * The name of the process shown in the foreground, or "".
     */
    public static String getForegroundProcessName() {
        Optional<ActivityManager.RunningAppProcessInfo> top = getRunningAppProcesses().stream()
            .filter(info -> info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            .findFirst();
        return top.map(info -> info.processName).orElse("");
    }

    /**
     * True when one of this app's processes is in the foreground.
     */
    public static boolean isAppInForeground() {
        String packageName = AppConfig.getAppContext().getPackageName();
        return getRunningAppProcesses().stream()
            .anyMatch(info -> info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && info.processName != null && info.processName.startsWith(packageName));
    }
}
