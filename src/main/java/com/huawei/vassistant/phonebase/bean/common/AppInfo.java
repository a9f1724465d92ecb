package com.huawei.vassistant.phonebase.bean.common;

/**
 * 已安装应用信息: 应用名、包名和版本
 */
public class AppInfo {
    private String appName;

    private String packageName;

    private String version;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
