/*
 * Serializable battery snapshot holding two int arrays (percentages and device levels), one
 * overall percent that stays -1 until set, and a timestamp. The setters keep the array references
 * they are given.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean;

import java.io.Serializable;

public class BatteryPercent implements Serializable {

    /**
     * A fixed serial version keeps the serialized form readable across builds for as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = 7536482295622776147L;

    public int[] percents;
    public int[] deviceLevels;

    public int[] getPercents() {
        return percents;
    }

    public int[] getDeviceLevels() {
        return deviceLevels;
    }

    public int batteryPercent = -1;

    public long timestamp;

    public int getBatteryPercent() {
        return batteryPercent;
    }
    public long getTimestamp() {
        return timestamp;
    }

    public void setPercents(int[] percents) {
        this.percents = percents;
    }

    public void setDeviceLevels(int[] deviceLevels) {
        this.deviceLevels = deviceLevels;
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

}
