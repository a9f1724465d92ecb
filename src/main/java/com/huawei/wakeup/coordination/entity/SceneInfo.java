/*
 * Builds a snapshot of one device's wakeup scene from a BasicDeviceParameter. The voice
 * measurements and device type are always copied, and onlineFlag then picks one of two field sets.
 * The local path (onlineFlag false, used by the one-argument constructor) turns raw times into
 * ages, derives the lower/negative priority flags from a 180-second window, and writes the min/max
 * delays into the shared DeviceType.DelayRange constants. The online path copies the last-use age
 * and the priority columns as given. Setters can overwrite single values afterwards, and getIntent
 * exports a subset as string extras.
 */
package com.huawei.wakeup.coordination.entity;

import android.content.Intent;
import android.util.Log;

import com.huawei.wakeup.coordination.utils.DeviceType;

/**
 * Scene information used by the wakeup coordination.
 */
public class SceneInfo {
    /**
     * Voice absolute energy reported for bone voice print earphones.
     */
    private static final int MAX_VOICE_ENERGY = 127;

    private static final String TAG = "SceneInfo";

    /**
     * < time of the voice assist's last operation from now(in seconds).
     */
    private int mVaLastUseFromNow;

    /**
     * < shows whether voice assist is in foreground.
     */
    private int vaForegroundNow;

    private int lightScreenManually;

    private int inService;

    private int voiceEnergyLevel;

    private int voiceAbsoluteEnergy;

    private int voiceConfidence;

    private int spatialSpectrum;

    /**
     * < device type, now can be found in {@link DeviceType}.
     */
    private int mDeviceType;

    /**
     * mHighPriority and mNormalPriority are filled only on the online path; mNegativePriority is
     * filled on both paths.
     */
    private int mHighPriority;

    private int mNormalPriority;

    private int mNegativePriority;

    /**
     * < 1 if the VA lowered its priority within the last 180 seconds, otherwise 0.
     */
    private int lowerPriority;

    /**
     * Milliseconds between now and the parameter's lower-priority value, set only on the local
     * path.
     */
    private long lowerPriorityRecord;

    private int reservedColumn;

    private float fWakeupSPL;

    private int inRadio;

    private String deviceName;

    private long switchTimeStamp;

    /**
     * <device can detect bone voice for some earphones.
     */
    private boolean isBoneVoicePrintEarphone;

    /**
     * init never writes this field, so it stays null until setWakeUpWord is called.
     */
    private String mWakeUpWord;

    /**
     * Takes the local (onlineFlag false) path of init; a null parameter leaves every field at its
     * default of 0, false or null.
     */
    public SceneInfo(BasicDeviceParameter p) {
        this.init(p, false);
    }

    private void init(BasicDeviceParameter p, boolean onlineFlag) {
        if (p == null) {
            return;
        }

        voiceEnergyLevel = p.getVoiceEnergyLevel();
        // Note that, for bone voice print earphones, voice energy is maxed out.
        if (p.getBoneVoicePrintEarphone()) {
            voiceAbsoluteEnergy = MAX_VOICE_ENERGY;
        } else {
            voiceAbsoluteEnergy = p.getVoiceAbsoluteEnergy();
            // Spatial spectrum is read only in this branch, so a bone voice print earphone keeps 0
            // unless setSpatialSpectrum is called.
            spatialSpectrum = p.getSpatialSpectrum();
        }
        voiceConfidence = p.getVoiceConfidence();
        mDeviceType = p.getDeviceType();
        isBoneVoicePrintEarphone = p.getBoneVoicePrintEarphone();

        if (onlineFlag) {
            // Taken as-is with only a narrowing cast, with no seconds conversion or clamping,
            // unlike the local path below.
            mVaLastUseFromNow = (int) p.getLastUseTimeFromNow();
            // Priority columns exist only on the InnerDeviceParameter subtype; for any other type
            // they stay 0.
            if (p instanceof InnerDeviceParameter) {
                InnerDeviceParameter innerParameter = (InnerDeviceParameter) p;
                mHighPriority = innerParameter.getHighPriority();
                mNormalPriority = innerParameter.getNormalPriority();
                mNegativePriority = innerParameter.getNegativePriority();
                reservedColumn = innerParameter.getReservedColumn();
            }
        } else {
            vaForegroundNow = p.getForeground();
            lightScreenManually = p.getLightScreenManually();
            inService = p.getInService();
            // Converts the parameter's value into an age in whole seconds, e.g. now
            // 1,000,000,000,000 ms minus 999,999,940,000 ms gives 60; large results are clamped to
            // Integer.MAX_VALUE, but negative ones are not.
            long lastUseTime = (System.currentTimeMillis() - p.getLastUseTimeFromNow()) / 1000;
            mVaLastUseFromNow = lastUseTime > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) lastUseTime;
            lowerPriorityRecord = System.currentTimeMillis() - p.getLowerPriority();
            // This mutates a shared DelayRange constant, so the new bounds are seen by every later
            // reader, not just this instance.
            setWakeupDelay(p.getMinWakeupDelay(), p.getMaxWakeupDelay(), p.getDeviceType());
            Log.i(TAG, "lowerPriority :: " + lowerPriorityRecord);
            Log.i(TAG, "minWakeupDelay :: " + p.getMinWakeupDelay());
            Log.i(TAG, "maxWakeupDelay :: " + p.getMaxWakeupDelay());

            // calculate negative priority or not
            lowerPriority = System.currentTimeMillis() - p.getLowerPriority() < 180 * 1000 ? 1 : 0;
            // lowerPriority is 1 when the lower-priority value is under 180,000 ms old. For
            // example, 100,000 ms ago gives 1 and negative priority 0, while 200,000 ms ago gives
            // 0 and negative priority 1. Each line reads the clock separately, so it can differ by
            // a few ms from lowerPriorityRecord.
            mNegativePriority = lowerPriority == 1 ? 0 : 1;
            switchTimeStamp = p.getDialogSwitchTimeStamp();
            inRadio = p.getInRadio();
            deviceName = p.getDeviceName();
            fWakeupSPL = p.getFWakeupSPL();
        }
    }

    /**
     * Chooses one range by device type code: 50 selects PHONE, 100 PAD, 150 BIG_SCREEN and 200
     * VOICE_BOX. It then overwrites that range's begin and end.
     */
    private void setWakeupDelay(int minDelay, int maxDelay, int deviceType) {
        // A zero for either bound is treated as not supplied, and every range keeps its previous
        // values.
        if (minDelay == 0 || maxDelay == 0) {
            return;
        }

        if (deviceType == 50) {
            DeviceType.DelayRange delayRange = DeviceType.DelayRange.PHONE;
            delayRange.setBegin(minDelay);
            delayRange.setEnd(maxDelay);
        } else if (deviceType == 100) {
            DeviceType.DelayRange delayRange = DeviceType.DelayRange.PAD;
            delayRange.setBegin(minDelay);
            delayRange.setEnd(maxDelay);
        } else if (deviceType == 150) {
            DeviceType.DelayRange delayRange = DeviceType.DelayRange.BIG_SCREEN;
            delayRange.setBegin(minDelay);
            delayRange.setEnd(maxDelay);
        } else if (deviceType == 200) {
            DeviceType.DelayRange delayRange = DeviceType.DelayRange.VOICE_BOX;
            delayRange.setBegin(minDelay);
            delayRange.setEnd(maxDelay);
        } else {
            // Any other type code changes no range and is only logged.
            Log.i(TAG, "Wrong DeviceType .");
        }
    }

    public boolean getBoneVoicePrintEarphone() {
        return isBoneVoicePrintEarphone;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public float getFWakeupSPL() {
        return fWakeupSPL;
    }

    public int getHighPriority() {
        return mHighPriority;
    }

    public int getInRadio() {
        return inRadio;
    }

    public int getInService() {
        return inService;
    }

    /**
     * construct an {@link Intent} carrying this scene information.
     *
     * @return {@link Intent}
     */
    public Intent getIntent() {
        // Every numeric value is sent as a String extra; deviceName is put unchanged and may be
        // null.
        Intent intent = new Intent();
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("inService", String.valueOf(inService));
        intent.putExtra("soundIntensity", String.valueOf(voiceAbsoluteEnergy));
        intent.putExtra("voiceConfidence", String.valueOf(voiceConfidence));
        intent.putExtra("negativeFlag", String.valueOf(mNegativePriority));

        return intent;
    }

    public int getLowerPriority() {
        return lowerPriority;
    }

    public long getLowerPriorityRecord() {
        return lowerPriorityRecord;
    }

    public int getNegativePriority() {
        return mNegativePriority;
    }

    public int getNormalPriority() {
        return mNormalPriority;
    }

    public int getReservedColumn() {
        return reservedColumn;
    }

    public int getSpatialSpectrum() {
        return spatialSpectrum;
    }

    public long getSwitchTimeStamp() {
        return switchTimeStamp;
    }

    public int getVaLastUseFromNow() {
        return mVaLastUseFromNow;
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

    public String getWakeUpWord() {
        return mWakeUpWord;
    }

    public int isLightScreenManually() {
        return lightScreenManually;
    }

    public int isVaForegroundNow() {
        return vaForegroundNow;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setFWakeupSPL(float fWakeupSPL) {
        this.fWakeupSPL = fWakeupSPL;
    }

    public void setInRadio(int inRadio) {
        this.inRadio = inRadio;
    }

    public void setNormalPriority(int normalPriority) {
        mNormalPriority = normalPriority;
    }

    public void setReservedColumn(int reservedColumn) {
        this.reservedColumn = reservedColumn;
    }

    public void setSpatialSpectrum(int spatialSpectrum) {
        this.spatialSpectrum = spatialSpectrum;
    }

    public void setVaLastUseFromNow(int vaLastUseFromNow) {
        mVaLastUseFromNow = vaLastUseFromNow;
    }

    public void setVoiceAbsoluteEnergy(int voiceAbsoluteEnergy) {
        this.voiceAbsoluteEnergy = voiceAbsoluteEnergy;
    }

    public void setWakeUpWord(String wakeUpWord) {
        mWakeUpWord = wakeUpWord;
    }

    @Override
    public String toString() {
        // Only the flags and energy values are listed; deviceName, spatial spectrum, delays and
        // timestamps are left out.
        return "SceneInfo{" + "mVALastUseFromNow=" + mVaLastUseFromNow + ", isVAForegroundNow=" + vaForegroundNow
                + ", mDeviceType=" + mDeviceType + ", voiceEnergyLevel=" + voiceEnergyLevel + ", voiceAbsoluteEnergy="
                + voiceAbsoluteEnergy + ", voiceConfidence=" + voiceConfidence + ",isLightScreenManually="
                + lightScreenManually + ", mHighPriority=" + mHighPriority + ", mNormalPriority=" + mNormalPriority
                + ", mNegativePriority=" + mNegativePriority + ", lowerPriority=" + lowerPriority + ", inService="
                + inService + '}';
    }

    /**
     * Passing false gives the same result as the one-argument constructor; passing true takes the
     * online path.
     */
    public SceneInfo(InnerDeviceParameter parameter, boolean onlineFlag) {
        this.init(parameter, onlineFlag);
    }
}
