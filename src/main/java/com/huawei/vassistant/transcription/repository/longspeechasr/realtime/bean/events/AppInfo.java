/*
 * Gson bean for one application entry, written as name, packageName and version. buildEvents fills
 * all three from this app's own context and places the entry in a single-element list.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.events;

import com.google.gson.annotations.SerializedName;

/**
 * App info
 *
 */
public class AppInfo {
    @SerializedName("name")
    private String name;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("version")
    private String version;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
