/*
 * Value object that a caller fills through the setters with installation and configuration facts,
 * then asks isSupportCaasService for a verdict. The verdict first needs isConfigCaasFeature. It
 * then depends on which of the two packages are present: having both is enough, and when only one
 * is present, its architecture fields decide. The constants name the packages, meta-data keys,
 * app-type strings and architecture numbers that those fields are set from and compared against.
 */
package com.huawei.meetime.api.model;

import android.util.Log;

import com.huawei.meetime.api.helper.CaasHelper;

/**
 * 系统安装caas服务信息
 */
public class CaasServiceInfo {
    /**
     * voipService包名
     */
    public static final String PACKAGE_CAAS_VOIPSERVICE = "com.huawei.hwvoipservice";
    /**
     * meetime包名
     */
    public static final String PACKAGE_CAAS_MEETIME = "com.huawei.meetime";

    /**
     * MeeTime app应用提供方式key
     */
    public static final String METADATA_MEETIME_APPTYPE = "com.huawei.meetime.app.type";
    /**
     * meetimeLight应用
     */
    public static final String METADATA_MEETIME_APPTYPE_LIGHT = "meetime_light";
    /**
     * meetimeFull应用
     */
    public static final String METADATA_MEETIME_APPTYPE_FULL = "meetime_full";

    /**
     * MeeTime app架构版本key
     */
    public static final String METADATA_MEETIME_ARCH_KEY = "com.huawei.meetime.arch.version";
    /**
     * MeeTime app应用架构版本号
     */
    public static final int METADATA_MEETIME_ARCH_10 = 10;

    /**
     * meetime 20架构
     */
    public static final int METADATA_MEETIME_ARCH_20 = 20;
    /**
     * voipService meta-data key
     */
    public static final String METADATA_VOIPSERVICE_ARCH_KEY = "com.huawei.hwvoipservice.arch.version";
    /**
     * voipService 0架构
     */
    public static final int METADATA_VOIPSERVICE_ARCH_0 = 0;
    /**
     * voipService 10架构
     */
    public static final int METADATA_VOIPSERVICE_ARCH_10 = 10;
    /**
     * voipService 20架构
     */
    public static final int METADATA_VOIPSERVICE_ARCH_20 = 20;

    /**
     * hicall系统配置key
     */
    public static final String SYSTEM_CONFIG_HICALL = "ro.config.hicall";
    private static final String TAG = CaasServiceInfo.class.getSimpleName();
    /**
     * Architecture number for the meetime package; it is 0 until set and only compared with
     * METADATA_MEETIME_ARCH_20.
     */
    private int meetimeArch;
    /**
     * App type string; it is null until set, and only meetime_full counts as supported.
     */
    private String meetimeType;
    /**
     * Architecture number for the voip service; it is 0 until set, and 0 or 10 count as supported.
     */
    private int voipArch;
    private boolean isVoipServiceInstall;
    private boolean isMeeTimeInstall;
    private boolean isConfigCaasFeature;

    /**
     * Both architecture numbers start at 0 and meetimeType starts at null.
     */
    public CaasServiceInfo() {
        this.isConfigCaasFeature = false;
        this.isVoipServiceInstall = false;
        this.isMeeTimeInstall = false;
    }

    public int getMeetimeArch() {
        return meetimeArch;
    }

    public void setMeetimeArch(int value) {
        this.meetimeArch = value;
    }

    public String getMeetimeType() {
        return meetimeType;
    }

    public void setMeetimeType(String value) {
        this.meetimeType = value;
    }

    public int getVoipArch() {
        return voipArch;
    }

    public void setVoipArch(int voipArch) {
        this.voipArch = voipArch;
    }

    public boolean isConfigCaasFeature() {
        return isConfigCaasFeature;
    }

    public void setConfigCaasFeature(boolean value) {
        this.isConfigCaasFeature = value;
    }

    public boolean isVoipServiceInstall() {
        return isVoipServiceInstall;
    }

    public void setVoipServiceInstall(boolean value) {
        this.isVoipServiceInstall = value;
    }

    public boolean isMeeTimeInstall() {
        return isMeeTimeInstall;
    }

    public void setMeeTimeInstall(boolean value) {
        this.isMeeTimeInstall = value;
    }

    /**
     * 查询系统是否支持caas服务
     *
     * @return 是否支持caas服务
     */
    public boolean isSupportCaasService() {
        boolean isSupport = false;
        // Without the configured feature the answer is false, whatever the install flags say.
        if (!isConfigCaasFeature) {
            Log.e(TAG, "CaaS Service not config");
            return isSupport;
        }
        if (isVoipServiceInstall && isMeeTimeInstall) {
            isSupport = true;
        } else if (isVoipServiceInstall && !isMeeTimeInstall) {
            // Voip service alone: voipArch 0 or 10 gives true, so the default of 0 passes, while
            // 20 gives false.
            isSupport = (voipArch == METADATA_VOIPSERVICE_ARCH_0 || voipArch == METADATA_VOIPSERVICE_ARCH_10);
        } else if (!isVoipServiceInstall && isMeeTimeInstall) {
            // Meetime alone needs arch 20 and type meetime_full; for example, arch 20 with
            // meetime_light gives false. Calling equals on the constant makes a null meetimeType
            // simply false.
            isSupport = (meetimeArch == METADATA_MEETIME_ARCH_20)
                    && ((METADATA_MEETIME_APPTYPE_FULL).equals(meetimeType));
        } else {
            // With neither package installed, isSupport stays false.
            Log.e(TAG, "Both voip and meetime not install");
        }
        Log.i(TAG, "System support caas service: " + isSupport);
        return isSupport;
    }

    @Override
    public String toString() {
        return "CaasServiceInfo{" +
                "isConfigCaasFeature=" + isConfigCaasFeature +
                ", isVoipServiceInstall=" + isVoipServiceInstall +
                ", isMeeTimeInstall=" + isMeeTimeInstall +
                ", voipArch='" + voipArch + CaasHelper.LINE_SEPARATOR +
                ", meetimeArch='" + meetimeArch + CaasHelper.LINE_SEPARATOR +
                ", meetimeType='" + meetimeType + CaasHelper.LINE_SEPARATOR +
                '}';
    }
}
