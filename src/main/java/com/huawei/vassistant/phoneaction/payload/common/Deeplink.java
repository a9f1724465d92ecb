package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Deeplink指令参数: 用action/url/packageName拉起页面, appName用于应用市场搜索
 */
public class Deeplink extends Payload {
    private String action;
    private String appName;
    private String packageName;
    private String url;

    public String getAction() {
        return action;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
