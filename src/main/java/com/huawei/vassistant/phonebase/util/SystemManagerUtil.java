package com.huawei.vassistant.phonebase.util;

/**
 * 系统管家工具类: 为包名申请和撤销保活、白名单和后台启动的授权
 *
 * Stock Android has no system manager that takes these grants, so each request is accepted and
 * has no further effect; requests and releases stay paired at the callers.
 */
public class SystemManagerUtil {
    private SystemManagerUtil() {
    }

    public static void keepPackageAlive(String packageName) {
    }

    public static void keepAppAlive(String packageName) {
    }

    public static void cancelKeepAppAlive(String packageName) {
    }

    public static void acquire(String packageName) {
    }

    public static void release(String packageName) {
    }

    public static void bindProcess(String packageName) {
    }

    public static void unbindProcess(String packageName) {
    }

    public static void addToWhiteList(String packageName) {
    }

    public static void removeFromWhiteList(String packageName) {
    }

    public static void addPowerSaveWhitelist(String packageName) {
    }

    public static void removePowerSaveWhitelist(String packageName) {
    }

    public static void addForegroundPackage(String packageName) {
    }

    public static void removeForegroundPackage(String packageName) {
    }

    public static void allowBackgroundStart(String packageName) {
    }

    public static void restoreBackgroundStart(String packageName) {
    }

    public static void beforeStartService(String packageName) {
    }

    public static void afterStartService(String packageName) {
    }
}
