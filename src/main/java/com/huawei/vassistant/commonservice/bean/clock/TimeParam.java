/*
 * A Gson-mapped time slot from the recognition payload, with each JSON key bound by
 * @SerializedName and each field starting as an empty string. ParamsToClock turns each one into an
 * AlarmParam: repeat becomes the repeat type and mask, time or start/end becomes a point or a
 * range, and alarmName becomes the title.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;

/**
 * time类
 */
public class TimeParam {
    @SerializedName("repeat")
    private String repeat = "";

    /**
     * ParamsToClock keeps only the part from "T" onward, so "20191230T+24:00:00" becomes
     * "T+24:00:00".
     */
    @SerializedName("time")
    private String time = "";

    @SerializedName("duration")
    private String duration = "";

    /**
     * On its own and containing "T" it is treated as a point time; together with end it forms a
     * range.
     */
    @SerializedName("start")
    private String start = "";

    @SerializedName("end")
    private String end = "";

    @SerializedName("alarmName")
    private String alarmName = "";

    public String getAlarmName() {
        return alarmName;
    }

    public String getDuration() {
        return duration;
    }

    public String getEnd() {
        return end;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getStart() {
        return start;
    }

    public String getTime() {
        return time;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TimeParam{" +
                "repeat='" + repeat + '\'' +
                ", time='" + time + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", alarmName='" + alarmName + '\'' +
                '}';
    }
}
