/*
 * Mutable request body carrying the app name, app version, platform number, RN API level, trace id
 * and device model. All are strings except the platform number. IDownloadRequest holds one as its
 * body.
 */
package com.huawei.rnsdk.module.model;

public class IConfigRequest {
    private String appName;
    private String appVersion;
    /**
     * Starts at 1, and this class offers no setter for it, so requests built through these methods
     * report platform 1.
     */
    private int bundlePlatform = 1;
    /**
     * A String here, whereas the bundle classes keep minRnSupportApiLevel as int, so comparing the
     * two needs a conversion.
     */
    private String rnSupportApiLevel;
    private String traceId;
    private String model;

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBundlePlatform() {
        return bundlePlatform;
    }

    public String getModel() {
        return model;
    }

    public String getRnSupportApiLevel() {
        return rnSupportApiLevel;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRnSupportApiLevel(String rnSupportApiLevel) {
        this.rnSupportApiLevel = rnSupportApiLevel;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
