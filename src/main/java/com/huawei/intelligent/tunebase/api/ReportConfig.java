/*
 * Mutable holder for the reporting settings passed to TuneBaseClient.init. Strings start empty
 * except serviceId, which starts null, and both flags start false. sn, uid, appVersion and
 * realTime have getters but no setters, so they can be set only through the public fields.
 */
package com.huawei.intelligent.tunebase.api;

/**
 * ReportConfig.
 *
 */
public class ReportConfig {
    public String serviceId;
    public boolean enabled = false;
    public boolean realTime = false;
    public String trigger = "";
    public String sn = "";
    public String udid = "";
    public String uid = "";
    public String channel = "";
    public String deviceType = "";
    public String appName = "";
    public String appVersion = "";

    /**
     * An empty value makes TuneBaseClient.buildReportParams fall back to the installed package's
     * versionName.
     */
    public String getAppVersion() {
        return this.appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String  getAppName() {
        return appName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSn() {
        return sn;
    }

    public String getTrigger() {
        return trigger;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    public boolean getRealTime() {
        return realTime;
    }

    /**
     * Read by TuneBaseClient.reportRealTime and passed to the report task manager with each
     * real-time report.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

}
