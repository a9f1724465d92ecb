/*
 * Maps the voice assistant configuration to and from JSON with fastjson2. It holds the on/off and
 * switch values as ints, the wake word and lower-priority timestamp as Strings, and a list of
 * device ids. The @JSONField names on the fields and accessors map JSON keys to the m-prefixed
 * fields. The device id list can be read from JSON but is left out when the object is written.
 */
package com.huawei.wakeup.coordination.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * VoiceAssist configure data.
 */
public class VoiceAssistEntity {
    @JSONField(name = "smartWakeUpDevIdList")
    private String[] mDeviceIdList;

    /**
     * The timestamp stays a String; no parsing or conversion happens in this class.
     */
    @JSONField(name = "lowerWakeUpPriorityTs")
    private String mLowerWakeUpPriority;

    @JSONField(name = "micSwitch")
    private int mMicSwitch;

    @JSONField(name = "mode")
    private int mMode;

    @JSONField(name = "on")
    private int mOn;

    @JSONField(name = "smartWakeUpSwitch")
    private int mSmartWakeUp;

    @JSONField(name = "speakerSwitch")
    private int mSpeakerSwitch;

    @JSONField(name = "ttsTimbre")
    private int mTtsTimbre;

    @JSONField(name = "volume")
    private int mVolume;

    @JSONField(name = "wakeWord")
    private String mWakeWord;

    /**
     * serialize = false keeps the device id list out of written JSON, while the annotated setter
     * still fills it from the smartWakeUpDevIdList key when reading.
     */
    @JSONField(serialize = false)
    public String[] getDeviceIdList() {
        return mDeviceIdList;
    }

    @JSONField(name = "lowerWakeUpPriorityTs")
    public String getLowerWakeUpPriority() {
        return mLowerWakeUpPriority;
    }

    @JSONField(name = "micSwitch")
    public int getMicSwitch() {
        return mMicSwitch;
    }

    @JSONField(name = "mode")
    public int getMode() {
        return mMode;
    }

    @JSONField(name = "on")
    public int getOn() {
        return mOn;
    }

    @JSONField(name = "smartWakeUpSwitch")
    public int getSmartWakeUp() {
        return mSmartWakeUp;
    }

    @JSONField(name = "speakerSwitch")
    public int getSpeakerSwitch() {
        return mSpeakerSwitch;
    }

    @JSONField(name = "ttsTimbre")
    public int getTtsTimbre() {
        return mTtsTimbre;
    }

    @JSONField(name = "volume")
    public int getVolume() {
        return mVolume;
    }

    @JSONField(name = "wakeWord")
    public String getWakeWord() {
        return mWakeWord;
    }

    /**
     * This setter supplies the only JSON binding for reading the device id list, because the
     * getter is excluded from writing.
     */
    @JSONField(name = "smartWakeUpDevIdList")
    public void setDeviceIdList(String[] deviceIdList) {
        mDeviceIdList = deviceIdList;
    }

    @JSONField(name = "lowerWakeUpPriorityTs")
    public void setLowerWakeUpPriority(String lowerWakeUpPriority) {
        mLowerWakeUpPriority = lowerWakeUpPriority;
    }

    @JSONField(name = "micSwitch")
    public void setMicSwitch(int micSwitch) {
        mMicSwitch = micSwitch;
    }

    @JSONField(name = "mode")
    public void setMode(int mode) {
        mMode = mode;
    }

    @JSONField(name = "on")
    public void setOn(int on) {
        mOn = on;
    }

    @JSONField(name = "smartWakeUpSwitch")
    public void setSmartWakeUp(int smartWakeUp) {
        mSmartWakeUp = smartWakeUp;
    }

    @JSONField(name = "speakerSwitch")
    public void setSpeakerSwitch(int speakerSwitch) {
        mSpeakerSwitch = speakerSwitch;
    }

    @JSONField(name = "ttsTimbre")
    public void setTtsTimbre(int ttsTimbre) {
        mTtsTimbre = ttsTimbre;
    }

    @JSONField(name = "volume")
    public void setVolume(int volume) {
        mVolume = volume;
    }

    @JSONField(name = "wakeWord")
    public void setWakeWord(String wakeWord) {
        mWakeWord = wakeWord;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists only the switches, mode, volume and wake word; the device id list, TTS timbre and
        // lower-priority timestamp are omitted.
        return "on:" + mOn + ",mode:" + mMode + ",volume:" + mVolume + ",mic switch:" + mMicSwitch + ",speaker switch:"
                + mSpeakerSwitch + ",smart wake up:" + mSmartWakeUp + ",wake up word:" + mWakeWord;
    }
}
