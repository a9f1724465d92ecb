package com.huawei.vassistant.rn.bean;

/**
 * FA 跳转链接
 */
public class FALink {
    private String packageName;
    private String serviceName;
    private String moduleName;
    private String faParams;

    public String getPackageName() {
        return packageName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getFaParams() {
        return faParams;
    }
}
