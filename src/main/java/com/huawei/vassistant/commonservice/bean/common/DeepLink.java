/*
 * Describes a link into an app by app name, package and URL, plus optional minimum API level and
 * minimum version strings. Instances come from the constructors, from Gson using the serialized
 * names below, or from a JSON message whose payload object is read by hand.
 */
package com.huawei.vassistant.commonservice.bean.common;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.JsonUtil;

/**
 * DeepLink
 *
 */
public class DeepLink {
    private String appName;
    /**
     * Gson writes this field as appPackage and also accepts packageName when reading.
     */
    @SerializedName(value = "appPackage", alternate = "packageName")
    private String packageName;
    private String url;

    @SerializedName("minAndroidAPILevel")
    private String minAndroidApiLevel;

    private String minVersion;

    /**
     * Leaves the app name and package null and sets the URL to an empty string rather than null.
     */
    public DeepLink() {
        this("");
    }

    public DeepLink(String url) {
        this(null, null, url);
    }

    public DeepLink(String packageName, String url) {
        this(null, packageName, url);
    }

    /**
     * Reads only appName, packageName and url from the nested payload object. If payload yields
     * null, every field stays null. The minimum level and version are never set by this
     * constructor.
     */
    public DeepLink(JsonObject jsonObject) {
        JsonObject payloadJson = JsonUtil.getJsonObject(jsonObject, "payload");
        if (payloadJson == null) {
            return;
        }
        this.appName = JsonUtil.getString(payloadJson, "appName");
        this.packageName = JsonUtil.getString(payloadJson, "packageName");
        this.url = JsonUtil.getString(payloadJson, "url");
    }

    public DeepLink(String appName, String packageName, String url) {
        this.appName = appName;
        this.packageName = packageName;
        this.url = url;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getMinAndroidApiLevel() {
        return this.minAndroidApiLevel;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setMinAndroidApiLevel(String minAndroidApiLevel) {
        this.minAndroidApiLevel = minAndroidApiLevel;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
