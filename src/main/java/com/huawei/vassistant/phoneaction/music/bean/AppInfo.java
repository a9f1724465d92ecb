package com.huawei.vassistant.phoneaction.music.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.util.AppUtil;

/**
 * App information bean holding the app name and package name.
 */
public class AppInfo {
    // The application name.
    @SerializedName("appName")
    private String mAppName;
    // The application package.
    @SerializedName("appPackage")
    private String mAppPackage;

    /**
     * Get applicationName.
     *
     * @return String
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * Get packageName.
     *
     * @return String
     */
    public String getAppPackage() {
        // Passes the stored value through AppUtil.getCurrentPackageName, so the result may differ
        // from what setAppPackage stored.
        return AppUtil.getCurrentPackageName(mAppPackage);
    }

    /**
     * Set applicationName.
     *
     * @param appName String the applicationName
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * Set packageName.
     *
     * @param packageName String the pakeageName
     */
    public void setAppPackage(String packageName) {
        this.mAppPackage = packageName;
    }
}
