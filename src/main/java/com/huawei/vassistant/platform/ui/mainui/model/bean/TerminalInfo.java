/*
 * Describes the device and user context sent with a page query. It covers brand, manufacturer,
 * phone and device type, system and product versions, country code, language and locale, a city, a
 * grant mark, privacy options and a timestamp. Every field is read and written only through its
 * getter and setter, with no validation or defaults, so any unset field stays null.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

/**
 * Terminal info
 */
public class TerminalInfo {
    private String brand;

    /**
     * The city is a nested CityInfo object rather than a plain string.
     */
    private CityInfo city;

    private String countryCode;

    private String deviceType;

    private String grantMark;

    private String language;

    private String locale;

    private String manufacturer;

    private String phoneType;

    private String prdVer;

    /**
     * A nested PrivacyOption carrying the audience id list, which is null unless set.
     */
    private PrivacyOption privacyOption;

    private String sysVer;

    /**
     * The timestamp is kept as a string, so its format is whatever the caller supplies. Nothing
     * here parses or checks it.
     */
    private String timestamp;

    public String getBrand() {
        return brand;
    }

    public CityInfo getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGrantMark() {
        return grantMark;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public PrivacyOption getPrivacyOption() {
        return privacyOption;
    }

    public String getSysVer() {
        return sysVer;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGrantMark(String grantMark) {
        this.grantMark = grantMark;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setPrivacyOption(PrivacyOption privacyOption) {
        this.privacyOption = privacyOption;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
