/*
 * Holds a tip's display rules as plain data: enable and show times, content and directive, version
 * and device matchers, a show count, and day limits for the second, third, fourth and later
 * showings. Values are only stored and returned, and no matching or day arithmetic happens here.
 * When TipsDbManager.queryIdsTipRecords builds one of these, it sets only showTime and
 * tipShowTimes from the database row. The other String fields stay null and the other int fields
 * stay 0 on those beans.
 */
package com.huawei.vassistant.systemtips.bean;

public class TipMatchRuleBean {
    /**
     * Tip启动时间
     */
    private String enableTime;

    /**
     * Tip展示的时间
     */
    private String showTime;

    /**
     * Tip展示的文案
     */
    private String tipContent;

    /**
     * Tip中跳转的指令
     */
    private String tipDirective;

    /**
     * 匹配的应用版本号
     */
    private String appVersion;

    /**
     * 第二次展示Tip的限制天数
     */
    private int secondTimesLimitDays;

    /**
     * 第三次展示Tip的限制天数
     */
    private int thirdTimesLimitDays;

    /**
     * 第四次展示Tip的限制天数
     */
    private int fourthTimesLimitDays;

    /**
     * 匹配的Tips应用版本号
     */
    private String tipsAppVersion;

    /**
     * 后续展示Tip的限制天数
     */
    private int otherTimesLimitDays;

    /**
     * Tip的EMUI的版本号，匹配设备上的版本号
     */
    private String emuiVersion;

    /**
     * Tip的Harmony版本号，匹配设备上的版本号
     */
    private String harmonyVersion;

    /**
     * 设备的manufacturer，匹配设备上的manufacturer
     */
    private String manufacturer;

    /**
     * 设备的brand，匹配设备上的brand
     */
    private String brand;

    /**
     * 设备的model，匹配设备上的model
     */
    private String model;

    /**
     * 设备的类型
     */
    private String deviceType;

    /**
     * 每个Tip的显示次数
     */
    private int tipShowTimes;

    /**
     * The second, third and fourth showings each have their own day-limit field, and
     * otherTimesLimitDays covers every later showing. All four are plain ints with no range check,
     * and each reads 0 if it was never set.
     */
    public int getThirdTimesLimitDays() {
        return thirdTimesLimitDays;
    }

    public int getFourthTimesLimitDays() {
        return fourthTimesLimitDays;
    }

    public int getOtherTimesLimitDays() {
        return otherTimesLimitDays;
    }

    public int getSecondTimesLimitDays() {
        return secondTimesLimitDays;
    }

    /**
     * Mirrors the tipShowTimes INTEGER column, which queryIdsTipRecords copies from each
     * ids_tips_record row.
     */
    public int getTipShowTimes() {
        return tipShowTimes;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The version and device-identity fields are free-form strings, and this class never compares
     * them against the running device.
     */
    public String getEmuiVersion() {
        return emuiVersion;
    }

    public String getEnableTime() {
        return enableTime;
    }

    public String getHarmonyVersion() {
        return harmonyVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    /**
     * Kept as raw text without parsing; queryIdsTipRecords passes the database value through in
     * whatever format the row held.
     */
    public String getShowTime() {
        return showTime;
    }

    public String getTipContent() {
        return tipContent;
    }

    public String getTipDirective() {
        return tipDirective;
    }

    public String getTipsAppVersion() {
        return tipsAppVersion;
    }

    /**
     * Setters store values as given, with no null or format checks, so a getter can return null
     * for any String field and 0 for any int field that was never set.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setEnableTime(String enableTime) {
        this.enableTime = enableTime;
    }

    public void setFourthTimesLimitDays(int fourthTimesLimitDays) {
        this.fourthTimesLimitDays = fourthTimesLimitDays;
    }

    public void setHarmonyVersion(String harmonyVersion) {
        this.harmonyVersion = harmonyVersion;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOtherTimesLimitDays(int otherTimesLimitDays) {
        this.otherTimesLimitDays = otherTimesLimitDays;
    }

    public void setSecondTimesLimitDays(int secondTimesLimitDays) {
        this.secondTimesLimitDays = secondTimesLimitDays;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setThirdTimesLimitDays(int thirdTimesLimitDays) {
        this.thirdTimesLimitDays = thirdTimesLimitDays;
    }

    public void setTipContent(String tipContent) {
        this.tipContent = tipContent;
    }

    public void setTipDirective(String tipDirective) {
        this.tipDirective = tipDirective;
    }

    public void setTipShowTimes(int tipShowTimes) {
        this.tipShowTimes = tipShowTimes;
    }

    public void setTipsAppVersion(String tipsAppVersion) {
        this.tipsAppVersion = tipsAppVersion;
    }
}
