/*
 * Holds a default app name together with a list of app entries as a serializable value.
 */
package com.huawei.ziri.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * save profile defaultAppInfo
 */
public class ProfileDefaultApp implements Serializable {
    private static final long serialVersionUID = -2015691806024117880L;

    public List<String> appList;

    public String appName = "";

    public ProfileDefaultApp() {
        this(null, null);
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list don't reach this
     * object. A null list gives an empty list, and a null or empty name leaves appName as the
     * empty string.
     */
    public ProfileDefaultApp(List<String> appList, String appName) {
        this.appList = new ArrayList<String>(10);
        if (appList != null) {
            this.appList.addAll(appList);
        }
        if (!TextUtils.isEmpty(appName)) {
            this.appName = appName;
        }
    }

    public List<String> getAppList() {
        return appList;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Stores the given list reference itself, unlike the constructor, which copies.
     */
    public void setAppList(List<String> appList) {
        this.appList = appList;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
