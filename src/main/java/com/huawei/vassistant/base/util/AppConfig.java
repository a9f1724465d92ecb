/*
 * Holds process-wide settings in static fields: the application context plus process name, channel
 * id, foreground package and version values, each set through its setter and read through its
 * getter. initAppContext stores the context and, when the IAssistantConfig class can be loaded,
 * hands the same context to that singleton.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

/**
 * AppConfig
 *
 */
public class AppConfig {
    private static final String TAG_AP = "AppConfig";

    /**
     * Stays null until initAppContext runs, so code that calls getAppContext must run after
     * initialization.
     */
    public static Context appContext;

    public static String processName = "";
    public static String channelId = "";
    public static String foregroundPackage = "";
    public static int versionCode;
    public static String versionName;

    @NonNull
    public static Context getAppContext() {
        return appContext;
    }

    public static String getProcessName() {
        return processName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void initAppContext(@NonNull Context appContext) {
        // The field is set before the class probe, so the context is available even when the probe
        // fails or the class is absent.
        AppConfig.appContext = appContext;
        try {
            ClassLoader classLoader = AppConfig.class.getClassLoader();
            if (classLoader == null) {
                VaLog.info(TAG_AP, "classLoader is null");
                return;
            }
            Class<?> assistantConfigClass =
                classLoader.loadClass("com.huawei.hiassistant.platform.base.util.IAssistantConfig");
            if (assistantConfigClass != null) {
                IAssistantConfig.getInstance().setAppContext(appContext);
            }
        } catch (ClassNotFoundException e2) {
            VaLog.warn(TAG_AP, "IAssistantConfig class not exist");
        }
    }

    public static void setProcessName(String processName) {
        AppConfig.processName = processName;
    }

    public static void setVersionCode(int versionCode) {
        AppConfig.versionCode = versionCode;
    }

    public static void setVersionName(String versionName) {
        AppConfig.versionName = versionName;
    }

    public static void setForegroundPackage(String packageName) {
        foregroundPackage = packageName;
    }

    public static void setChannelId(String channelId) {
        AppConfig.channelId = channelId;
    }

    // The names below are the names some callers use for the methods above.
    public static Context getContext() {
        return getAppContext();
    }
}
