/*
 * Chooses a per-package feature profile and answers feature queries from it. initPackageName reads
 * the running package name and stores it, then applyProfileForPackage maps that name to one of
 * seven apply*Profile methods. Each of those methods sets deviceType and replaces options with a
 * fresh DeviceOptions whose six flags are all set explicitly. The isOption* queries then combine
 * that profile with the featureFlags bitmask, which callers can set or extend at any time, and the
 * is*Package checks compare the stored name. One shared instance is reached through getInstance,
 * so the package, profile and flags are process-wide state.
 */
package com.huawei.hwcommon.device;

import android.content.Context;

public class DeviceManager {
    /**
     * Stays 0 until a profile is applied, and profiles use 1 to 7, so an unmatched package leaves
     * 0.
     */
    public int deviceType = 0;
    /**
     * Null until a profile is applied; every isOption* query treats a null here as a false
     * default.
     */
    public DeviceOptions options;
    /**
     * Bitmask of override bits read by the isOption* methods; each option has a disable bit that
     * is tested before its enable bit.
     */
    public int featureFlags = 0;
    public String packageName;

    public final void applyHicarProfile() {
        deviceType = 2;
        options = new DeviceOptions();
        options.setFlagD(true);
        options.setFlagC(true);
        options.setFlagE(true);
        options.setFlagA(false);
        options.setFlagB(false);
        options.setFlagF(false);
    }

    public final void applyVassistantProfile() {
        deviceType = 3;
        options = new DeviceOptions();
        options.setFlagD(false);
        options.setFlagC(true);
        options.setFlagE(true);
        options.setFlagA(true);
        options.setFlagB(false);
        options.setFlagF(true);
    }

    public final void applyAutoProfile() {
        deviceType = 4;
        options = new DeviceOptions();
        options.setFlagD(true);
        options.setFlagC(false);
        options.setFlagE(false);
        options.setFlagA(false);
        options.setFlagB(false);
        options.setFlagF(false);
    }

    public final void applyDemoProfile() {
        deviceType = 7;
        options = new DeviceOptions();
        options.setFlagD(true);
        options.setFlagC(true);
        options.setFlagE(true);
        options.setFlagA(true);
        options.setFlagB(false);
        options.setFlagF(true);
    }

    public final void applyMtvProfile() {
        deviceType = 5;
        options = new DeviceOptions();
        options.setFlagD(false);
        options.setFlagC(false);
        options.setFlagE(false);
        options.setFlagA(false);
        options.setFlagB(false);
        options.setFlagF(false);
    }

    public final void applyHdProfile() {
        deviceType = 1;
        options = new DeviceOptions();
        options.setFlagD(true);
        options.setFlagC(true);
        options.setFlagE(true);
        options.setFlagA(false);
        options.setFlagB(false);
        options.setFlagF(false);
    }

    public final void applyServiceProfile() {
        deviceType = 6;
        options = new DeviceOptions();
        options.setFlagD(false);
        options.setFlagC(false);
        options.setFlagE(false);
        options.setFlagA(false);
        options.setFlagB(false);
        options.setFlagF(false);
    }

    /**
     * A null name would throw NullPointerException from the string switch. An unlisted name leaves
     * deviceType and options as they were, for example 0 and null on a fresh instance, so every
     * option then depends only on featureFlags.
     */
    public final void applyProfileForPackage(String name) {
        switch (name) {
            case "com.huawei.vassistant":
                applyVassistantProfile();
                return;
            case "com.huawei.voice.demo":
                applyDemoProfile();
                return;
            case "com.huawei.hicar":
                applyHicarProfile();
                return;
            case "com.huawei.voice.service":
                applyServiceProfile();
                return;
            case "com.speech.auto2":
                applyAutoProfile();
                return;
            case "com.huawei.vassistantmtv":
                applyMtvProfile();
                return;
            case "com.huawei.vassistanthd":
                applyHdProfile();
                return;
            default:
                return;
        }
    }

    private DeviceManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, on the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    public static class SingletonHolder {
        public static final DeviceManager INSTANCE = new DeviceManager();

        public static DeviceManager getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Each is*Package check calls equals on the literal, so a null packageName, as before
     * initPackageName, gives false instead of throwing.
     */
    public boolean isMtvPackage() {
        return "com.huawei.vassistantmtv".equals(this.packageName);
    }

    public boolean isDemoPackage() {
        return "com.huawei.voice.demo".equals(this.packageName);
    }

    public boolean isHicarPackage() {
        return "com.huawei.hicar".equals(this.packageName);
    }

    public boolean isAutoPackage() {
        return "com.speech.auto2".equals(this.packageName);
    }

    public boolean isVassistantPackage() {
        return "com.huawei.vassistant".equals(this.packageName);
    }

    public boolean isServicePackage() {
        return "com.huawei.voice.service".equals(this.packageName);
    }

    /**
     * ORs bits into the mask and keeps earlier ones. For example, flags 1 then addFeatureFlags(2)
     * gives 3, and isOptionFive is then false because its disable bit 2 is tested first.
     * setFeatureFlags replaces the whole mask instead.
     */
    public void addFeatureFlags(int flags) {
        this.featureFlags |= flags;
    }

    public void setFeatureFlags(int flags) {
        this.featureFlags = flags;
    }

    // For each option: the disable bit wins, then the enable bit, then the package profile default.
    public boolean isOptionOne() {
        if ((this.featureFlags & 512) == 512) {
            return false;
        }
        if ((this.featureFlags & 256) == 256) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagC()) {
            return false;
        }
        return true;
    }

    /**
     * Shares disable bit 512 with isOptionOne, so that bit turns both off. Without override bit
     * 16777216 it needs both the profile's flagF and isOptionOne. For example,
     * applyVassistantProfile sets flagC and flagF, so with featureFlags 0 this is true, while
     * featureFlags 512 makes it false. With bit 256 set, only flagF decides.
     */
    public boolean isOptionTwo() {
        if ((this.featureFlags & 512) == 512) {
            return false;
        }
        if ((16777216 & this.featureFlags) == 16777216) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagF() || !isOptionOne()) {
            return false;
        }
        return true;
    }

    public boolean isOptionThree() {
        if ((this.featureFlags & 8192) == 8192) {
            return false;
        }
        if ((this.featureFlags & 4096) == 4096) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagB()) {
            return false;
        }
        return true;
    }

    public boolean isOptionFour() {
        if ((this.featureFlags & 131072) == 131072) {
            return false;
        }
        if ((this.featureFlags & 65536) == 65536) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagA()) {
            return false;
        }
        return true;
    }

    public boolean isOptionFive() {
        if ((this.featureFlags & 2) == 2) {
            return false;
        }
        if ((this.featureFlags & 1) == 1) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagD()) {
            return false;
        }
        return true;
    }

    public boolean isOptionSix() {
        if ((this.featureFlags & 32) == 32) {
            return false;
        }
        if ((this.featureFlags & 16) == 16) {
            return true;
        }
        DeviceOptions deviceOptions = this.options;
        if (deviceOptions == null || !deviceOptions.getFlagE()) {
            return false;
        }
        return true;
    }

    public boolean isHdPackage() {
        return "com.huawei.vassistanthd".equals(this.packageName);
    }

    /**
     * Does nothing on a null context and keeps any earlier package and profile. Calling it again
     * re-runs the mapping, but an unmatched name keeps the previous profile.
     */
    public void initPackageName(Context context) {
        if (context != null) {
            this.packageName = context.getPackageName();
            applyProfileForPackage(this.packageName);
        }
    }

    public int getDeviceType() {
        return this.deviceType;
    }
}
