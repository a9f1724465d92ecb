package com.huawei.wakeup.coordination.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.wakeup.coordination.utils.CommonUtil;

/**
 * The central devices wake-up information.
 */
public class CentralWakeUpInfo {
    /**
     * Each JSON key is set on both the field and its accessors. Some accessor names differ from
     * the key (getInRadio is "isListening", getInService is "inUse"), so rename a key in all three
     * places or none.
     */
    @JSONField(name = "deviceId")
    private String mDeviceId;

    /**
     * Timestamp fields are strings. The SceneInfo constructor fills them through
     * CommonUtil.getUtcTime.
     */
    @JSONField(name = "dialogSwitchTs")
    private String mDialogSwitchTs;

    @JSONField(name = "inForeground")
    private int mInForeground;

    @JSONField(name = "id")
    private String mId;

    @JSONField(name = "isListening")
    private int mIsListening;

    @JSONField(name = "inUse")
    private int mInUse;

    @JSONField(name = "lastUseTs")
    private String mLastUseTs;

    @JSONField(name = "lightScreenManually")
    private int mLightScreenManually;

    @JSONField(name = "lowerWakeUpPriorityTs")
    private String mLowerWakeUpPriorityTs;

    @JSONField(name = "speakerSwitch")
    private int mSpeakerSwitch;

    @JSONField(name = "soundIntensity")
    private float mSoundIntensity;

    @JSONField(name = "voiceEnergyLevel")
    private int mVoiceEnergyLevel;

    @JSONField(name = "voiceprintConfidence")
    private float mVoiceprintConfidence;

    @JSONField(name = "volume")
    private int mVolume;

    @JSONField(name = "wakeUpConfidence")
    private float mWakeUpConfidence;

    @JSONField(name = "wakeUpTs")
    private String mWakeUpTs;

    @JSONField(name = "wakeWord")
    private String mWakeWord;

    /**
     * The central devices wake-up information.
     */
    public CentralWakeUpInfo() {
    }

    /**
     * Returns "" for null and cuts anything longer than 32 chars to its first 32. A 40-char word
     * keeps chars 0..31, and a 32-char word is returned unchanged.
     */
    private String checkString(String origin) {
        if (origin == null) {
            return "";
        }
        if (origin.length() > 32) {
            return origin.substring(0, 32);
        }
        return origin;
    }

    /**
     * Get the device id.
     *
     * @return the device id
     */
    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the timestamp.
     *
     * @return the timestamp
     */
    @JSONField(name = "dialogSwitchTs")
    public String getDialogSwitchTimeStamp() {
        return mDialogSwitchTs;
    }

    /**
     * 获取是否在前台 1表示在前台，0表示不在前台 int
     *
     * @return 1表示在前台，0表示不在前台 int
     */
    @JSONField(name = "inForeground")
    public int getForeground() {
        return mInForeground;
    }

    /**
     * 实体ID string
     *
     * @return 实体ID string
     */
    @JSONField(name = "id")
    public String getId() {
        return mId;
    }

    /**
     * 设备是否在通话 int  1表示在通话，0表示没有通话
     *
     * @return 1表示在通话，0表示没有通话 int
     */
    @JSONField(name = "isListening")
    public int getInRadio() {
        // Serialized under "isListening", not under a name derived from getInRadio.
        return mIsListening;
    }

    /**
     * 设备是否在指定x应用的通话或无线广播连接  int 1表示有通话或无线广播连接，0表示没有
     *
     * @return 1表示有通话或无线广播连接，0表示没有 int
     */
    @JSONField(name = "inUse")
    public int getInService() {
        // Serialized under "inUse", not under a name derived from getInService.
        return mInUse;
    }

    /**
     * The last use timestamp.
     *
     * @return the last use timestamp
     */
    @JSONField(name = "lastUseTs")
    public String getLastUseTs() {
        return mLastUseTs;
    }

    /**
     * Get the setting.
     *
     * @return the setting 1 is true; 0 is false
     */
    @JSONField(name = "lightScreenManually")
    public int getLightScreenManually() {
        return mLightScreenManually;
    }

    /**
     * The low priority timestamp.
     *
     * @return the low priority timestamp
     */
    @JSONField(name = "lowerWakeUpPriorityTs")
    public String getLowerPriority() {
        // Serialized under "lowerWakeUpPriorityTs".
        return mLowerWakeUpPriorityTs;
    }

    /**
     * The speaker switch state.
     *
     * @return the speaker switch state
     */
    @JSONField(name = "speakerSwitch")
    public int getSpeakerSwitch() {
        return mSpeakerSwitch;
    }

    /**
     * The voice absolute energy.
     *
     * @return the voice absolute energy
     */
    @JSONField(name = "soundIntensity")
    public float getVoiceAbsoluteEnergy() {
        // Serialized under "soundIntensity".
        return mSoundIntensity;
    }

    /**
     * The voice energy level.
     *
     * @return the voice energy level
     */
    @JSONField(name = "voiceEnergyLevel")
    public int getVoiceEnergyLevel() {
        return mVoiceEnergyLevel;
    }

    /**
     * The voice print confidence.
     *
     * @return the voice print confidence
     */
    @JSONField(name = "voiceprintConfidence")
    public float getVoicePrintConfidence() {
        return mVoiceprintConfidence;
    }

    /**
     * The speaker volume.
     *
     * @return the speaker volume
     */
    @JSONField(name = "volume")
    public int getVolume() {
        return mVolume;
    }

    /**
     * The wake word confidence.
     *
     * @return the wake word confidence
     */
    @JSONField(name = "wakeUpConfidence")
    public float getWakeUpConfidence() {
        return mWakeUpConfidence;
    }

    /**
     * Get the wake up timestamp.
     *
     * @return the wake up timestamp
     */
    @JSONField(name = "wakeUpTs")
    public String getWakeUpTs() {
        return mWakeUpTs;
    }

    /**
     * The wake word.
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
     * Set the timestamp.
     *
     * @param dialogSwitchS the timestamp
     */
    @JSONField(name = "dialogSwitchTs")
    public void setDialogSwitchTimeStamp(String dialogSwitchS) {
        mDialogSwitchTs = dialogSwitchS;
    }

    /**
     * 设置是否在前台 1表示在前台，0表示不在前台
     *
     * @param inForeground 1表示在前台，0表示不在前台 int
     */
    @JSONField(name = "inForeground")
    public void setForeground(int inForeground) {
        mInForeground = inForeground;
    }

    /**
     * 实体ID string
     *
     * @param id 实体ID string
     */
    @JSONField(name = "id")
    public void setId(String id) {
        mId = id;
    }

    /**
     * 设备是否在通话 int  1表示在通话，0表示没有通话
     *
     * @param inRadio 1表示在通话，0表示没有通话 int
     */
    @JSONField(name = "isListening")
    public void setInRadio(int inRadio) {
        mIsListening = inRadio;
    }

    /**
     * 设备是否在指定x应用的通话或无线广播连接  int 1表示有通话或无线广播连接，0表示没有
     *
     * @param inService 1表示有通话或无线广播连接，0表示没有 int
     */
    @JSONField(name = "inUse")
    public void setInService(int inService) {
        mInUse = inService;
    }

    /**
     * The last used timestamp.
     *
     * @param lastUseTs the last used timestamp
     */
    @JSONField(name = "lastUseTs")
    public void setLastUseTs(String lastUseTs) {
        this.mLastUseTs = lastUseTs;
    }

    /**
     * Set the screen setting.
     *
     * @param lightScreenManually 1 is true, 0 is false
     */
    @JSONField(name = "lightScreenManually")
    public void setLightScreenManually(int lightScreenManually) {
        mLightScreenManually = lightScreenManually;
    }

    /**
     * Set the low priority timestamp.
     *
     * @param lowerWakeUpPriorityTimeStamp the low priority timestamp
     */
    @JSONField(name = "lowerWakeUpPriorityTs")
    public void setLowerPriority(String lowerWakeUpPriorityTimeStamp) {
        mLowerWakeUpPriorityTs = lowerWakeUpPriorityTimeStamp;
    }

    /**
     * Set the speaker switch state.
     *
     * @param speakerSwitch the speaker switch state
     */
    @JSONField(name = "speakerSwitch")
    public void setSpeakerSwitch(int speakerSwitch) {
        mSpeakerSwitch = speakerSwitch;
    }

    /**
     * Set the voice absolute energy.
     *
     * @param voiceAbsEnergy the voice absolute energy
     */
    @JSONField(name = "soundIntensity")
    public void setVoiceAbsoluteEnergy(float voiceAbsEnergy) {
        mSoundIntensity = voiceAbsEnergy;
    }

    /**
     * Set the voice energy level.
     *
     * @param voiceEnergyLevel the voice energy level
     */
    @JSONField(name = "voiceEnergyLevel")
    public void setVoiceEnergyLevel(int voiceEnergyLevel) {
        mVoiceEnergyLevel = voiceEnergyLevel;
    }

    /**
     * Set the voice print confidence.
     *
     * @param voicePrintValue the voice print confidence
     */
    @JSONField(name = "voiceprintConfidence")
    public void setVoicePrintConfidence(float voicePrintValue) {
        mVoiceprintConfidence = voicePrintValue;
    }

    /**
     * Set the volume.
     *
     * @param volume the volume
     */
    @JSONField(name = "volume")
    public void setVolume(int volume) {
        mVolume = volume;
    }

    /**
     * Set the wake word confidence.
     *
     * @param confidence the wake word confidence
     */
    @JSONField(name = "wakeUpConfidence")
    public void setWakeUpConfidence(float confidence) {
        mWakeUpConfidence = confidence;
    }

    /**
     * Set the wake up timestamp.
     *
     * @param wakeUpTimeStamp the wake up timestamp
     */
    @JSONField(name = "wakeUpTs")
    public void setWakeUpTs(String wakeUpTimeStamp) {
        mWakeUpTs = wakeUpTimeStamp;
    }

    /**
     * Set the wake word.
     *
     * @param wakeUp the wake word
     */
    @JSONField(name = "wakeWord")
    public void setWakeWord(String wakeUp) {
        mWakeWord = wakeUp;
    }

    /**
     * Constructor.
     *
     * @param sceneInfo the scene information
     */
    public CentralWakeUpInfo(SceneInfo sceneInfo) {
        // sceneInfo is dereferenced at once and must not be null. The wake word is never null
        // after this and is at most 32 chars.
        setWakeWord(checkString(sceneInfo.getWakeUpWord()));
        // This constructor always reports the speaker switch as on and both confidences as 0,
        // whatever the scene says.
        mSpeakerSwitch = 1;
        mVoiceprintConfidence = 0.0f;
        mWakeUpConfidence = 0.0f;
        // Negative readings are clamped to 0, so -3.5f becomes 0.0f. Math.max returns NaN if the
        // SPL is NaN, so NaN is not clamped.
        mSoundIntensity = Math.max(0.0f, sceneInfo.getFWakeupSPL());
        mVoiceEnergyLevel = Math.max(0, sceneInfo.getVoiceEnergyLevel());
        // getVaLastUseFromNow is an offset back from now, not a time. With now = 10_000 and an
        // offset of 3_000, the time passed to getUtcTime is 7_000.
        mLastUseTs = CommonUtil.getUtcTime(System.currentTimeMillis() - sceneInfo.getVaLastUseFromNow());
        mInForeground = sceneInfo.isVaForegroundNow();
        mLightScreenManually = sceneInfo.isLightScreenManually();
        mInUse = sceneInfo.getInService();
        mIsListening = sceneInfo.getInRadio();
        // Same offset-from-now rule as lastUseTs.
        mLowerWakeUpPriorityTs =
                CommonUtil.getUtcTime(System.currentTimeMillis() - sceneInfo.getLowerPriorityRecord());
        // Unlike the two offsets above, the switch timestamp is passed on as an absolute time.
        mDialogSwitchTs = CommonUtil.getUtcTime(sceneInfo.getSwitchTimeStamp());
        // Marks when this object was built. Each currentTimeMillis call is separate, so the
        // timestamps here can differ by a few ms.
        mWakeUpTs = CommonUtil.getUtcTime(System.currentTimeMillis());
    }
}
