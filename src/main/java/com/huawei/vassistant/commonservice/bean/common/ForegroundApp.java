package com.huawei.vassistant.commonservice.bean.common;

/**
 * 前台应用信息: 包名、应用名和版本名
 */
public class ForegroundApp {
    private String packageName;

    private String name;

    private String version;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
