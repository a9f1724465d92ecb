/*
 * Holds one wakeup detection as a mutable record of a device id, the system timestamp and the
 * average gap between two wakeup reports from that device. The constructor and setters store
 * values without checks.
 */
package com.huawei.wakeup.coordination.entity;

public class WifiDectetedData {
    /**
     * 设备ID.
     */
    private int deviceId;

    /**
     * 当前系统的时间戳.
     */
    private long timeStamp;

    /**
     * 两次同一设备上报唤醒的时间均差.
     */
    private long currentDetectTimeGap;

    /**
     * All three values are stored exactly as passed; no range or ordering between them is
     * enforced.
     */
    public WifiDectetedData(int deviceId, long timeStamp, long currentDetectTimeGap) {
        this.deviceId = deviceId;
        this.timeStamp = timeStamp;
        this.currentDetectTimeGap = currentDetectTimeGap;
    }

    public long getCurrentDetectTimeGap() {
        return currentDetectTimeGap;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCurrentDetectTimeGap(long currentDetectTimeGap) {
        this.currentDetectTimeGap = currentDetectTimeGap;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
