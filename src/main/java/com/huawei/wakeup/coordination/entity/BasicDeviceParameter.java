/*
 * Holds one device's wakeup-related parameters as plain fields with getters and chainable setters,
 * each setter returning this so an instance can be built in one expression, for example new
 * BasicDeviceParameter().setDeviceType(t).setForeground(1). No setter checks its argument, so the
 * ranges noted on fields are conventions only, and a field never set keeps Java's default: 0,
 * 0.0f, false, or null for deviceName.
 */
package com.huawei.wakeup.coordination.entity;

/**
 * 基础设备信息参数类
 */
public class BasicDeviceParameter {
    /**
     * The only reference field; it stays null until setDeviceName is called.
     */
    private String deviceName;

    private int deviceType;

    private long dialogSwitchTimeStamp;

    /**
     * The only float field; setFWakeupSPL writes it from a parameter named wakeupSPL.
     */
    private float fWakeupSPL;

    //应用是否位于前台
    // 0:background; 1:foreground1; 2:foreground2
    private int foreground;

    // 是否在通话
    private int inRadio;

    private int inService;

    // 距离上次使用的时间
    private long lastUseTimeFromNow;

    // 0：自动亮屏 1：手动亮屏
    private int lightScreenManually;

    //优先级累计时间
    private long lowerPriority;

    // 该设备的最大唤醒时延；如果是新设备，则为0
    private int maxWakeupDelay;

    // 该设备的最小唤醒时延；如果是新设备，则为0
    private int minWakeupDelay;

    // 是否为骨纹声纹耳机
    private boolean isBoneVoicePrintEarphone;

    //语音绝对能量
    private int voiceAbsoluteEnergy;

    //置信度
    private int voiceConfidence;

    //语音能量
    private int voiceEnergyLevel;

    // 空间方位
    private int spatialSpectrum;

    /**
     * Reads isBoneVoicePrintEarphone, though it is named with get rather than is.
     */
    public boolean getBoneVoicePrintEarphone() {
        return isBoneVoicePrintEarphone;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getDialogSwitchTimeStamp() {
        return dialogSwitchTimeStamp;
    }

    public float getFWakeupSPL() {
        return fWakeupSPL;
    }

    public int getForeground() {
        return foreground;
    }

    public int getInRadio() {
        return inRadio;
    }

    public int getInService() {
        return inService;
    }

    public long getLastUseTimeFromNow() {
        return lastUseTimeFromNow;
    }

    public int getLightScreenManually() {
        return lightScreenManually;
    }

    public long getLowerPriority() {
        return lowerPriority;
    }

    public int getMaxWakeupDelay() {
        return maxWakeupDelay;
    }

    public int getMinWakeupDelay() {
        return minWakeupDelay;
    }

    public int getSpatialSpectrum() {
        return spatialSpectrum;
    }

    public int getVoiceAbsoluteEnergy() {
        return voiceAbsoluteEnergy;
    }

    public int getVoiceConfidence() {
        return voiceConfidence;
    }

    public int getVoiceEnergyLevel() {
        return voiceEnergyLevel;
    }

    /**
     * Like every setter here, stores the value as given and returns this for chaining.
     */
    public BasicDeviceParameter setBoneVoicePrintEarphone(boolean bonePrintEarphone) {
        isBoneVoicePrintEarphone = bonePrintEarphone;
        return this;
    }

    public BasicDeviceParameter setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public BasicDeviceParameter setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public BasicDeviceParameter setDialogSwitchTimeStamp(long dialogSwitchTimeStamp) {
        this.dialogSwitchTimeStamp = dialogSwitchTimeStamp;
        return this;
    }

    public BasicDeviceParameter setFWakeupSPL(float wakeupSPL) {
        fWakeupSPL = wakeupSPL;
        return this;
    }

    /**
     * Accepts any int; the 0, 1 and 2 meanings listed on the field are not enforced.
     */
    public BasicDeviceParameter setForeground(int foreground) {
        this.foreground = foreground;
        return this;
    }

    public BasicDeviceParameter setInRadio(int inRadio) {
        this.inRadio = inRadio;
        return this;
    }

    public BasicDeviceParameter setInService(int inService) {
        this.inService = inService;
        return this;
    }

    public BasicDeviceParameter setLastUseTimeFromNow(long lastUseTimeFromNow) {
        this.lastUseTimeFromNow = lastUseTimeFromNow;
        return this;
    }

    public BasicDeviceParameter setLightScreenManually(int lightScreenManually) {
        this.lightScreenManually = lightScreenManually;
        return this;
    }

    public BasicDeviceParameter setLowerPriority(long lowerPriority) {
        this.lowerPriority = lowerPriority;
        return this;
    }

    public BasicDeviceParameter setMaxWakeupDelay(int maxWakeupDelay) {
        this.maxWakeupDelay = maxWakeupDelay;
        return this;
    }

    /**
     * Nothing ties this to maxWakeupDelay, so a minimum above the maximum is accepted.
     */
    public BasicDeviceParameter setMinWakeupDelay(int minWakeupDelay) {
        this.minWakeupDelay = minWakeupDelay;
        return this;
    }

    public BasicDeviceParameter setSpatialSpectrum(int spatialSpectrum) {
        this.spatialSpectrum = spatialSpectrum;
        return this;
    }

    public BasicDeviceParameter setVoiceAbsoluteEnergy(int voiceAbsoluteEnergy) {
        this.voiceAbsoluteEnergy = voiceAbsoluteEnergy;
        return this;
    }

    public BasicDeviceParameter setVoiceConfidence(int voiceConfidence) {
        this.voiceConfidence = voiceConfidence;
        return this;
    }

    public BasicDeviceParameter setVoiceEnergyLevel(int voiceEnergyLevel) {
        this.voiceEnergyLevel = voiceEnergyLevel;
        return this;
    }
}
