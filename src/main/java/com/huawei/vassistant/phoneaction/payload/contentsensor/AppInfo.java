package com.huawei.vassistant.phoneaction.payload.contentsensor;

/**
 * 查询应用信息时单个应用的入参
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private boolean doubleOpenCheck;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDoubleOpenCheck() {
        return doubleOpenCheck;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
