/*
 * Records one third-party app by name and package, together with whether it is authorized and by
 * whom. Keep stops the shrinker from removing or renaming the class.
 */
package com.huawei.vassistant.phonebase.bean.common;

import androidx.annotation.Keep;

/**
 * 已被授权的第三方应用实体
 */
@Keep
public class AppAuthorizationBean {
    /**
     * 应用名字
     */
    private String appName;
    /**
     * 应用包名
     */
    private String packageName;
    /**
     * 是否被授权
     */
    private boolean isAuthor;
    /**
     * 被谁授权 默认HiVoice
     */
    private String authorBy = "HiVoice";

    /**
     * Sets only the name, package and flag, so authorBy keeps its initializer value HiVoice until
     * setAuthorBy replaces it.
     */
    public AppAuthorizationBean(String appName, String packageName, boolean isAuthor) {
        this.appName = appName;
        this.packageName = packageName;
        this.isAuthor = isAuthor;
    }

    public String getAppName() {
        return appName;
    }

    public String getAuthorBy() {
        return authorBy;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Reads isAuthor. The setter for this same flag is named setAuthor, not setHasAuthor.
     */
    public boolean isHasAuthor() {
        return isAuthor;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public void setAuthorBy(String authorBy) {
        this.authorBy = authorBy;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
