/*
 * Holds the fields of an alarm update as a plain bean, with one field renamed for Gson. The
 * accessors only read and write fields, so nothing is checked or converted here.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;

/**
 * UpdateParams
 *
 */
public class UpdateParams {
    private String alarmTitle;
    private int repeat;
    private int repeatType;
    private String toTime;
    /**
     * Gson reads and writes this flag under the key alarmState. It starts true, so a new instance,
     * or JSON parsed without that key, reports the normal state.
     */
    @SerializedName("alarmState")
    private boolean isNormalState = true;

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public int getRepeat() {
        return repeat;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getToTime() {
        return toTime;
    }

    public boolean isNormalState() {
        return isNormalState;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public void setNormalState(boolean normalState) {
        isNormalState = normalState;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
