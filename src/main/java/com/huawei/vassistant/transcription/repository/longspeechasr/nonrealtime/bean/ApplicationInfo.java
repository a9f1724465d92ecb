/*
 * Gson bean for the applicationInfo part of a request body; its fields have no accessors, and
 * serialNumber is written under the key sn.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class ApplicationInfo {
    @SerializedName("appId")
    private String appId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("sn")
    private String serialNumber;
    @SerializedName("manufacturers")
    private String manufacturers;
    @SerializedName("osVersion")
    private String osVersion;
}
