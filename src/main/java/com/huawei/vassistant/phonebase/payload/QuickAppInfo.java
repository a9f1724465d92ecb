/*
 * Quick-app payload holding a URL, an integer minimum platform version and a string minimum
 * version. It exposes plain getters and setters that do no validation; an unset platform version
 * reads as 0.
 */
package com.huawei.vassistant.phonebase.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class QuickAppInfo extends Payload {
    private String url;
    private int minPlatformVersion;
    private String minVersion;

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
