/*
 * Holds one device's bid in coordination: device id and type, a score, a rule version, voice
 * absolute energy and spatial spectrum, plus sequence number, message id and a Session. One
 * constructor builds it locally from a SceneInfo, scoring it through CoordinationResultUtil; the
 * other parses it from a received byte array laid out as a message id byte, a type byte and then
 * 4-byte ints. compareTo orders higher scores first, so sorting a list puts the best-scoring
 * device at index 0.
 */
package com.huawei.wakeup.coordination.entity;

import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.wakeup.coordination.utils.CoordinationResultUtil;
import com.huawei.wakeup.coordination.utils.DataFormatter;
import com.huawei.wakeup.coordination.utils.Logger;

/**
 * 中心设备收集数据类
 */
public class CenterDeviceAcceptanceData implements Comparable<CenterDeviceAcceptanceData> {

    /**
     * tag
     */
    private static final String TAG = "CenterDeviceAcceptanceData";

    /**
     * DATA_LENGTH
     */
    private static final int DATA_LENGTH = 22;

    /**
     * SEQ_NUM_AND_DEVICE_ID_SIZE
     */
    private static final int SEQ_NUM_AND_DEVICE_ID_SIZE = 4;

    /**
     * Device id
     */
    private int deviceId;

    /**
     * Device type
     */
    private int deviceType;

    /**
     * 消息id
     */
    private int msgId;

    /**
     * rule version
     */
    private int ruleVersion;

    /**
     * score
     */
    private int score;

    /**
     * sequence number
     */
    private int sequenceNumber;

    /**
     * Session
     */
    private Session session;

    /**
     * 空间方位
     */
    private int spatialSpectrum;

    /**
     * 语音绝对能量
     */
    private int voiceAbsoluteEnergy;

    /**
     * 带参构造器
     *
     * @param sceneInfo 设备数据
     * @param deviceId  device id
     * @param shareRuleVersion 规则版本号
     */
    public CenterDeviceAcceptanceData(SceneInfo sceneInfo, int deviceId, int shareRuleVersion) {
        // sceneInfo must not be null, since its getters are called directly; this constructor
        // leaves msgId and sequenceNumber at 0 and session null.
        this.score = CoordinationResultUtil.getInstance().getTotalScore(sceneInfo);
        this.deviceType = sceneInfo.getDeviceType();
        this.deviceId = deviceId;
        this.voiceAbsoluteEnergy = sceneInfo.getVoiceAbsoluteEnergy();
        this.spatialSpectrum = sceneInfo.getSpatialSpectrum();
        this.ruleVersion = shareRuleVersion;
        Logger.info(TAG, "SessionData::deviceType = " + this.deviceType + "; deviceId = " + deviceId
                + "; voiceAbsoluteEnergy = " + this.voiceAbsoluteEnergy
                + "; spatialSpectrum = " + this.spatialSpectrum
                + ";score = " + this.score);
    }

    /**
     * 构造函数
     *
     * @param response 参数
     */
    public CenterDeviceAcceptanceData(byte[] response) {
        // A null or short response leaves every field at 0 and session null; the failure is only
        // logged.
        if (response == null || response.length < DATA_LENGTH) {
            Logger.error(TAG, "SessionData::response is error");
            return;
        }

        //msgId
        msgId = response[0];

        //设备类型
        deviceType = response[1] & 0xff;

        //sequence number
        byte[] seqNum = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        // Layout: sequence number at bytes 2–5, device id 6–9, score 10–13, rule version 14–17,
        // voice energy 18–21 and spatial spectrum 22–25, each turned into an int by
        // DataFormatter.byteArray2Int.
        System.arraycopy(response, 2, seqNum, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        sequenceNumber = DataFormatter.byteArray2Int(seqNum);

        //device id
        byte[] deviceId = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        System.arraycopy(response, 6, deviceId, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        this.deviceId = DataFormatter.byteArray2Int(deviceId);

        //score
        byte[] score = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        System.arraycopy(response, 10, score, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        this.score = DataFormatter.byteArray2Int(score);

        byte[] ruleVersion = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        System.arraycopy(response, 14, ruleVersion, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        this.ruleVersion = DataFormatter.byteArray2Int(ruleVersion);

        byte[] voiceEnergy = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        System.arraycopy(response, 18, voiceEnergy, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        this.voiceAbsoluteEnergy = DataFormatter.byteArray2Int(voiceEnergy);

        // spatialSpectrum, only present when the response is long enough
        if (response.length < DATA_LENGTH + SEQ_NUM_AND_DEVICE_ID_SIZE) {
            return;
        }
        byte[] spatialSpectrumByte = new byte[SEQ_NUM_AND_DEVICE_ID_SIZE];
        System.arraycopy(response, 22, spatialSpectrumByte, 0, SEQ_NUM_AND_DEVICE_ID_SIZE);
        this.spatialSpectrum = DataFormatter.byteArray2Int(spatialSpectrumByte);
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getMsgId() {
        return msgId;
    }

    /**
     * getRuleVersion
     *
     * @return int
     */
    public int getRuleVersion() {
        return ruleVersion;
    }

    public int getScore() {
        return score;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Session getSession() {
        return session;
    }

    public int getSpatialSpectrum() {
        return spatialSpectrum;
    }

    public int getVoiceAbsoluteEnergy() {
        return voiceAbsoluteEnergy;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * 设置规则版本号
     *
     * @param ruleVersion 规则版本号
     */
    public void setRuleVersion(int ruleVersion) {
        this.ruleVersion = ruleVersion;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSession(Session session) {
        // Neither constructor sets the session, so it stays null until this is called.
        this.session = session;
    }


    /**
     * 对优先级进行比较
     *
     * @param data CenterDeviceAcceptanceData
     * @return int
     */
    @Override
    public int compareTo(CenterDeviceAcceptanceData data) {
        // Example: this.score 50 against data.score 80 gives 30, a positive result, so 50 sorts
        // after 80 and the order is descending by score.
        return data.getScore() - this.getScore();
    }
}
