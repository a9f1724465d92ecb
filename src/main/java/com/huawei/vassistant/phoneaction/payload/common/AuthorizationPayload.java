/*
 * Payload holding the app name, the package name and a tip text for an authorization prompt. Each
 * is a plain string with a getter and setter and starts null. Nothing here validates or links the
 * three values, so callers must set each one they need.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class AuthorizationPayload extends Payload {
    private String appName;
    private String authTips;
    private String packageName;

    public String getAppName() {
        return this.appName;
    }

    public String getAuthTips() {
        return this.authTips;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAuthTips(String authTips) {
        this.authTips = authTips;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
