/*
 * Holds the device and version details (brand, manufacturer, model, OS, app and engine versions)
 * as plain strings that the request payload classes inherit. Each field has its own getter and
 * setter, and setBasePayload copies all six fields from another instance at once.
 */
package com.huawei.sdkhiai.translate.cloud.common;

public class BasePayload {
    private String appVersion;
    private String brand;
    private String engineVersion;
    private String manufacturer;
    private String model;
    private String osVersion;

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getEngineVersion() {
        return this.engineVersion;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Copies all six fields from basePayload, replacing the current values even when the source
     * holds nulls. A null argument leaves this object unchanged instead of throwing.
     */
    public void setBasePayload(BasePayload basePayload) {
        if (basePayload != null) {
            this.brand = basePayload.brand;
            this.manufacturer = basePayload.manufacturer;
            this.model = basePayload.model;
            this.osVersion = basePayload.osVersion;
            this.appVersion = basePayload.appVersion;
            this.engineVersion = basePayload.engineVersion;
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
