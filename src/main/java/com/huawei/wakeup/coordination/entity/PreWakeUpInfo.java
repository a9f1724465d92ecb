package com.huawei.wakeup.coordination.entity;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * The entity of pre-wake-up information.
 */
public class PreWakeUpInfo {
    /**
     * No constructor sets values, so every field is null until its setter is called.
     */
    @JSONField(name = "deviceId")
    private String mDeviceId;

    @JSONField(name = "id")
    private String mId;

    /**
     * The JSON key is set only on this field. The accessors below have no annotation, unlike the
     * other three properties.
     */
    @JSONField(name = "preWakeUpTs")
    private String mPreWakeUpTs;

    @JSONField(name = "wakeWord")
    private String mWakeWord;

    /**
     * Get the device id.
     *
     * @return device id
     */
    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the id.
     *
     * @return the id
     */
    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    /**
     * Get the timestamp.
     *
     * @return the timestamp
     */
    public String getPreWakeUpTs() {
        return mPreWakeUpTs;
    }

    /**
     * Get the wake word.
     *
     * @return the wake word
     */
    @JSONField(name = "wakeWord")
    public String getWakeWord() {
        return mWakeWord;
    }

    /**
     * Set the device id.
     *
     * @param deviceId the device id
     */
    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    /**
     * Set the id.
     *
     * @param id the id
     */
    @JSONField(name = "id")
    public void setId(String id) {
        mId = id;
    }

    /**
     * Set the timestamp.
     *
     * @param preWakeUpTs the timestamp
     */
    public void setPreWakeUpTs(String preWakeUpTs) {
        mPreWakeUpTs = preWakeUpTs;
    }

    /**
     * Set the wake word.
     *
     * @param wakeWord the wake word
     */
    @JSONField(name = "wakeWord")
    public void setWakeWord(String wakeWord) {
        mWakeWord = wakeWord;
    }
}
