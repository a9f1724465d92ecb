/*
 * Reads a deep-link description from JSON: a URL, the target app package and name, an action, and
 * a minimum Android API level and app version. The constructor reads all six values once, as
 * strings with no parsing or checks, and the setters can change them afterwards. toString hides
 * the values unless debug logging is on.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * deep link
 */
public class DeepLink {
    private static final String URL = "url";
    private static final String APP_PACKAGE = "appPackage";
    private static final String ACTION = "action";
    /**
     * Both minimums are kept as raw strings, and this class never compares them against anything.
     */
    private static final String MIN_ANDROID_API_LEVEL = "minAndroidAPILevel";
    private static final String MIN_VERSION = "minVersion";
    private static final String APP_NAME = "appName";
    private String url;
    private String appPackage;
    private String action;
    private String minAndroidAPILevel;
    private String minVersion;
    private String appName;

    public DeepLink(JsonObject jsonObject) {
        // Null JSON returns at once and leaves all six fields null.
        if (jsonObject == null) {
            return;
        }
        // Each value comes from the key named by the matching constant above; for example, the
        // value under "appPackage" goes to appPackage.
        url = JsonUtil.getString(jsonObject, URL);
        appPackage = JsonUtil.getString(jsonObject, APP_PACKAGE);
        action = JsonUtil.getString(jsonObject, ACTION);
        minAndroidAPILevel = JsonUtil.getString(jsonObject, MIN_ANDROID_API_LEVEL);
        minVersion = JsonUtil.getString(jsonObject, MIN_VERSION);
        appName = JsonUtil.getString(jsonObject, APP_NAME);
    }

    public String getAction() {
        return action;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getMinAndroidAPILevel() {
        return minAndroidAPILevel;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMinAndroidAPILevel(String minAndroidAPILevel) {
        this.minAndroidAPILevel = minAndroidAPILevel;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Fields are listed only when VaLog.isDebug() returns true. Otherwise the fixed text "invalid"
        // is returned, so the URL, package and app name stay out of the output.
        if (VaLog.isDebug()) {
            // Each value is wrapped in quotes by string concatenation, so a null field prints as
            // url='null'.
            return "DeepLink{" +
                    "url='" + url + '\'' +
                    ", appPackage='" + appPackage + '\'' +
                    ", action='" + action + '\'' +
                    ", minAndroidAPILevel='" + minAndroidAPILevel + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    ", appName='" + appName + '\'' +
                    '}';
        }
        return "invalid";
    }
}
