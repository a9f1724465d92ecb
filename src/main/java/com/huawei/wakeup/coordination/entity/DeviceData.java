package com.huawei.wakeup.coordination.entity;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Device data.
 */
public class DeviceData {
    /**
     * Returned by getWakeUpRuleVersion when the origin data is null or shorter than 15 bytes.
     */
    private static final int INVALID_VERSION = -1;

    /**
     * Masking after the byte is promoted to int drops the sign extension. (byte) 0xA3 & 0xf0 is
     * 0xA0, and >> 4 gives 10, not a negative number.
     */
    private static final int HIGH_FOUR_BITS_MASK = 0xf0;

    private String channelType;

    private int mMessageId;

    private byte[] mDeviceId;

    private int deviceType;

    private byte[] ips;

    private long mScanTime;

    private SceneInfo mSceneInfo;

    private byte[] mOriginData;

    private int mSequenceNumber;

    private byte wakeupWord;

    /**
     * Get the channel type.
     *
     * @return channel type
     */
    public String getChannelType() {
        return channelType;
    }

    /**
     * Get the message id.
     *
     * @return message id
     */
    public int getMessageId() {
        return mMessageId;
    }

    /**
     * Get the device id.
     *
     * @return device id
     */
    public byte[] getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the device type.
     *
     * @return device type
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Get the ips.
     *
     * @return ips
     */
    public byte[] getIps() {
        return ips;
    }

    /**
     * Get the scan time(ms).
     *
     * @return scan time(ms)
     */
    public long getScanTime() {
        return mScanTime;
    }

    /**
     * Get scene info.
     *
     * @return scene info
     */
    public SceneInfo getSceneInfo() {
        return mSceneInfo;
    }

    /**
     * Get the origin data.
     *
     * @return origin data.
     */
    public byte[] getOriginData() {
        return mOriginData;
    }

    /**
     * Get the receive sequence number.
     *
     * @return receive sequence number.
     */
    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    /**
     * Get the negative type.
     *
     * @return negative type 1 for true and 0 for false
     */
    public int getIsNegative() {
        // Needs at least 15 bytes even though only index 12 is read. Null or shorter data reports
        // 0.
        if (mOriginData == null || mOriginData.length < 15) {
            return 0;
        }
        // Bit 0 of byte 12 clear means negative: 0x02 gives 1 and 0x03 gives 0.
        return ((mOriginData[12] & 0x01) == 0) ? 1 : 0;
    }

    /**
     * Get the wake up rule version.
     *
     * @return the wake up rule version
     */
    public int getWakeUpRuleVersion() {
        // The version sits in the upper four bits of byte 14, so valid results range from 0 to 15.
        if (mOriginData == null || mOriginData.length < 15) {
            return INVALID_VERSION;
        }
        return (mOriginData[14] & HIGH_FOUR_BITS_MASK) >> 4;
    }

    /**
     * 设置通道类型
     *
     * @param channelType 物理通道类型
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * 消息ID
     *
     * @param messageId 消息ID
     */
    public void setMessageId(int messageId) {
        this.mMessageId = messageId;
    }

    /**
     * 设置设备ID
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(byte[] deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * 设备类型
     *
     * @param deviceType 设备类型
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * IP数据
     *
     * @param ips IP数据
     */
    public void setIps(byte[] ips) {
        this.ips = ips;
    }

    /**
     * 扫描时间
     *
     * @param scanTime 扫描时间
     */
    public void setScanTime(long scanTime) {
        this.mScanTime = scanTime;
    }

    /**
     * 场景信息
     *
     * @param sceneInfo 场景信息
     */
    public void setSceneInfo(SceneInfo sceneInfo) {
        // A null argument is ignored and the previous scene info is kept. Both constructors set a
        // default, so getSceneInfo never returns null.
        if (sceneInfo == null) {
            return;
        }
        this.mSceneInfo = sceneInfo;
    }

    /**
     * Set the origin data.
     *
     * @param originData the origin data
     */
    public void setOriginData(byte[] originData) {
        this.mOriginData = originData;
    }

    /**
     * Set the receive sequence number.
     *
     * @param sequenceNumber the receive sequence number
     */
    public void setSequenceNumber(int sequenceNumber) {
        this.mSequenceNumber = sequenceNumber;
    }

    /**
     * Get the wake up word status.
     *
     * @return the wake up word status
     */
    public byte getWakeupWord() {
        return wakeupWord;
    }

    /**
     * Set the wake up word status.
     *
     * @param wakeupWord the wake up word status
     */
    public void setWakeupWord(byte wakeupWord) {
        this.wakeupWord = wakeupWord;
    }

    /**
     * 打印设备信息
     *
     * @return 设备信息
     */
    @NonNull
    @Override
    public String toString() {
        // Leaves out the origin data, ips and channel type. The device id is printed both as bytes
        // and as its array hash.
        return "DeviceData{" +
            "mMessageId=" + mMessageId +
            ", mDeviceId=" + Arrays.toString(mDeviceId) +
            ", mDeviceId HashCode=" + Arrays.hashCode(mDeviceId) +
            ", mSceneInfo=" + mSceneInfo +
            ", mSequenceNumber=" + mSequenceNumber +
            '}';
    }

    /**
     * Constructor of DeviceData
     *
     * @param messageId      message id
     * @param deviceId       device id
     * @param originData     origin data
     * @param sequenceNumber receive sequence number
     * @param deviceType     device type
     */
    public DeviceData(int messageId, byte[] deviceId, byte[] originData, int sequenceNumber, int deviceType) {
        mMessageId = messageId;
        mDeviceId = deviceId;
        // Arrays are stored as given, not copied.
        mOriginData = originData;
        mSequenceNumber = sequenceNumber;
        this.deviceType = deviceType;
        mSceneInfo = new SceneInfo(new BasicDeviceParameter());
    }

    public DeviceData() {
        // Empty arrays instead of null. A fresh instance therefore reports 0 from getIsNegative
        // and INVALID_VERSION from getWakeUpRuleVersion.
        mDeviceId = new byte[0];
        mOriginData = new byte[0];
        mSceneInfo = new SceneInfo(new BasicDeviceParameter());
    }
}
