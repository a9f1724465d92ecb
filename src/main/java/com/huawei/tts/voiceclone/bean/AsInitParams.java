/*
 * Holds initialization settings in a mutable bean with two int fields and ten string fields, each
 * read and written directly by its own getter and setter. Every string field starts as the empty
 * string, so its getter returns "" rather than null until the matching setter runs. The setters
 * accept any value, including null, and store it unchanged. The fields are public, so callers can
 * also read or write them without the accessors.
 */
package com.huawei.tts.voiceclone.bean;

public class AsInitParams {
    /**
     * Starts at 0, as does mSpeaker, and setDeviceType checks no range.
     */
    public int mDeviceType;
    public int mSpeaker;
    public String mCert = "";
    public String mAk = "";
    public String mDeviceCategory = "";
    public String mDeviceId = "";
    public String mDeviceModel = "";
    public String mOsVersion = "";
    public String mRomVersion = "";
    public String mSk = "";
    public String mDefaultLanguage = "";
    public String mAppName = "";

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
    }

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setSpeaker(int speaker) {
        this.mSpeaker = speaker;
    }

    public String getAk() {
        return mAk;
    }

    public void setAk(String ak) {
        this.mAk = ak;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.mDeviceCategory = deviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String osVersion) {
        this.mOsVersion = osVersion;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    public void setRomVersion(String romVersion) {
        this.mRomVersion = romVersion;
    }

    public String getSk() {
        return mSk;
    }

    public void setSk(String sk) {
        this.mSk = sk;
    }

    public String getDefaultLanguage() {
        return mDefaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.mDefaultLanguage = defaultLanguage;
    }

    public String getCert() {
        return mCert;
    }

    /**
     * Replaces the empty default, and passing null makes getCert return null from then on.
     */
    public void setCert(String cert) {
        this.mCert = cert;
    }
}
