/*
 * Collects facts about an app (package, name, version, whether it exists, whether it is enabled,
 * and a double-open check flag) and writes them into a Gson JsonObject through toJsonObject. The
 * setters fill the fields, and toJsonObject reads them through the getters when called, so later
 * setter calls are not reflected in an object already built.
 */
package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * used to transform AppInfo to DM.
 *
 */
public class AppInfoToDm {
    private String packageName;
    private String appName;
    private boolean isAppExist;
    private String versionName;
    private int versionCode;
    private boolean isDoubleOpenCheck;

    /**
     * Under Gson's default naming, only this boolean serializes under the same key that
     * toJsonObject writes; the other two booleans would appear under their field names.
     */
    @SerializedName("appEnable")
    private boolean isAppEnable;

    public boolean getAppExist() {
        return isAppExist;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isAppEnable() {
        return isAppEnable;
    }

    public boolean isDoubleOpenCheck() {
        return isDoubleOpenCheck;
    }

    public void setAppEnable(boolean appEnable) {
        isAppEnable = appEnable;
    }

    public void setAppExist(boolean appExist) {
        isAppExist = appExist;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDoubleOpenCheck(boolean doubleOpenCheck) {
        isDoubleOpenCheck = doubleOpenCheck;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public JsonObject toJsonObject() {
        JsonObject object = new JsonObject();
        // A null String value is written as JSON null by JsonObject.addProperty rather than
        // skipped.
        object.addProperty("packageName", getPackageName());
        object.addProperty("appName", getAppName());
        object.addProperty("appExist", getAppExist());
        object.addProperty("versionName", getVersionName());
        object.addProperty("versionCode", getVersionCode());
        // The key here is isDoubleOpen, not the field name isDoubleOpenCheck, so readers of this
        // object must use that key.
        object.addProperty("isDoubleOpen", isDoubleOpenCheck());
        object.addProperty("appEnable", isAppEnable());
        return object;
    }
}
