package com.huawei.wakeup.coordination.entity;

import java.io.Serializable;
import java.util.Locale;

/**
 * Local cache device history information.
 */
public class LocalCacheHistoryDeviceInfo implements Serializable {
    /**
     * The Serial Version UID.
     */
    private static final long serialVersionUID = 123456789L;

    /**
     * The class is Serializable with a fixed serialVersionUID. Changing field names or types
     * affects reading instances written before the change.
     */
    private int deviceId;
    private int deviceType;
    private long lastTimeStamp;
    private int notInCoordinationCount;
    private int ruleVersion;

    /**
     * Constructor of local cache device history information.
     *
     * @param id history device id
     * @param type history device type
     * @param time last timestamp
     * @param version wake up rule version
     */
    public LocalCacheHistoryDeviceInfo(int id, int type, long time, int version) {
        this.deviceId = id;
        this.deviceType = type;
        this.lastTimeStamp = time;
        this.ruleVersion = version;
        // New entries always start with a count of 0.
        this.notInCoordinationCount = 0;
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
     * Get the device type.
     *
     * @return the device type
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Get the last timestamp.
     *
     * @return last timestamp
     */
    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    /**
     * Get the not in coordination count.
     *
     * @return the not in coordination count
     */
    public int getNotInCoordinationCount() {
        return notInCoordinationCount;
    }

    /**
     * Get the wake up rule version.
     *
     * @return the wake up rule version
     */
    public int getRuleVersion() {
        return ruleVersion;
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
     * Set the device type.
     *
     * @param deviceType the device type
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set the last timestamp.
     *
     * @param lastTimeStamp the last timestamp
     */
    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

    /**
     * Set the not in coordination count.
     *
     * @param notInCoordinationCount the device not in coordination count.
     */
    public void setNotInCoordinationCount(int notInCoordinationCount) {
        this.notInCoordinationCount = notInCoordinationCount;
    }

    /**
     * Set the wake up rule version.
     *
     * @param ruleVersion the wake up rule version
     */
    public void setRuleVersion(int ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale. The
        // "noCoordinationTime" label prints notInCoordinationCount, so log searches must use that
        // label.
        return String.format(Locale.ENGLISH,
            "{deviceId=%d, deviceType=%d, ruleVersion=%d, lastTimeStamp=%d, noCoordinationTime=%d}",
            deviceId, deviceType, ruleVersion, lastTimeStamp, notInCoordinationCount);
    }
}
