package com.huawei.vassistant.rn.bean;

/**
 * DeepLink 跳转链接，包名为空时不限定应用
 */
public class DeepLink {
    private String url;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }
}
