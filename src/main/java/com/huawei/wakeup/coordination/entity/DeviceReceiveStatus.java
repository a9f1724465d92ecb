package com.huawei.wakeup.coordination.entity;

import com.huawei.wakeup.coordination.database.LimiteQueue;

import java.io.Serializable;
import java.util.Collections;

/**
 * Device receive status.
 */
public class DeviceReceiveStatus implements Serializable {
    /**
     * The SerialVersionUID.
     */
    private static final long serialVersionUID = 123456789L;

    private static final String TAG = "DeviceReceiveStatus";
    /**
     * Capacity passed to LimiteQueue for the per-device wake-up gaps.
     */
    private static final int QUEUE_LENGTH = 100;
    private int deviceId;
    private long maxDetectTimeGap;
    private long lastDetectTimeStamp;
    private LimiteQueue<Long> thisDeviceTimeGapQueue = new LimiteQueue<>(QUEUE_LENGTH);

    /**
     * The constructor of DeviceReceiveStatus.
     *
     * @param deviceId the device id
     * @param maxDetectTimeGap the maximum time difference for detection
     * @param lastDetectTimeStamp the last time stamp of detection
     * @param timeGap the wake up time gap
     */
    public DeviceReceiveStatus(int deviceId, long maxDetectTimeGap, long lastDetectTimeStamp, long timeGap) {
        this.deviceId = deviceId;
        this.maxDetectTimeGap = maxDetectTimeGap;
        this.lastDetectTimeStamp = lastDetectTimeStamp;
        // The constructor always adds one gap. The maxDetectTimeGap argument is not compared with
        // it.
        this.thisDeviceTimeGapQueue.addData(timeGap);
    }

    /**
     * Add the wake up time gap to quene.
     *
     * @param wakeUpTimeGap wake up time gap
     */
    public void addTimeGapToQuene(long wakeUpTimeGap) {
        if (thisDeviceTimeGapQueue == null) {
            return;
        }
        thisDeviceTimeGapQueue.addData(wakeUpTimeGap);
    }

    /**
     * Get the device id.
     *
     * @return the device id
     */
    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Get the last time stamp of detection.
     *
     * @return the last time stamp of detection
     */
    public long getLastDetectTimeStamp() {
        return lastDetectTimeStamp;
    }

    /**
     * Get the maximum time difference for detection.
     *
     * @return the maximum time difference for detection
     */
    public long getMaxDetectTimeGap() {
        return maxDetectTimeGap;
    }

    /**
     * Reset the maximum time difference for detection.
     */
    public void resetMaxDetectTimeGap() {
        if (thisDeviceTimeGapQueue == null) {
            return;
        }
        // Collections.max throws NoSuchElementException on an empty queue. With gaps 120, 80 and
        // 300, the new maximum is 300, even if the old value was larger.
        setMaxDetectTimeGap(Collections.max(thisDeviceTimeGapQueue));
    }

    /**
     * Set the device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set the last time stamp of detection.
     *
     * @param lastDetectTimeStamp the last time stamp of detection
     */
    public void setLastDetectTimeStamp(long lastDetectTimeStamp) {
        this.lastDetectTimeStamp = lastDetectTimeStamp;
    }

    /**
     * Set the maximum time difference for detection.
     *
     * @param maxDetectTimeGap the maximum time difference for detection
     */
    public void setMaxDetectTimeGap(long maxDetectTimeGap) {
        this.maxDetectTimeGap = maxDetectTimeGap;
    }
}
