/*
 * Holds the slot values of one settings action: target, action, value and percentage, plus time,
 * repeat and error fields. Only action and value have setters; the other fields are either set by
 * the four-argument constructor or stay null.
 */
package com.huawei.vassistant.commonbean.setting.request;

/**
 * 目标动作属性
 */
public class SettingSlot {
    private String defaultEndTime;
    private String repeatMode;
    private String errorCode;
    private String percentValue;
    private String startTime;
    private String endTime;
    private String value;
    private String action;
    private String target;
    private String isRepeat;

    public SettingSlot() {
        // Passes null for all four arguments, so every field starts null. Callers then fill in
        // action and value through the setters.
        this(null, null, null, null);
    }

    public String getAction() {
        return this.action;
    }

    public String getDefaultEndTime() {
        return this.defaultEndTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getIsRepeat() {
        return this.isRepeat;
    }

    public String getPercentValue() {
        return this.percentValue;
    }

    public String getRepeatMode() {
        return this.repeatMode;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getTarget() {
        return this.target;
    }

    public String getValue() {
        return this.value;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets only these four fields. defaultEndTime, repeatMode, errorCode, startTime, endTime and
     * isRepeat stay null, because nothing in this class assigns them.
     */
    public SettingSlot(String target, String action, String value, String percentValue) {
        this.target = target;
        this.action = action;
        this.value = value;
        this.percentValue = percentValue;
    }
}
