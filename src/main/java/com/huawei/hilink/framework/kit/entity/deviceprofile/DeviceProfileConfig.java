/*
 * Serves as the root of a parsed device profile: fastjson fills it from a JSON object, and its
 * fields lead to the other entities in this package. services leads to ServiceInfo and
 * CharacteristicInfo, quickmenu to QuickMenuInfo with its switch, content and offline parts, and
 * further fields to UriInfo, AuthInfo and DeleteInfo. The flag-like settings voiceControl,
 * allowToDetail, upgradeDialog, supportOfflineControl, supportHiCall and independentSurvey are
 * primitive ints, so a missing key reads as 0. supportStereo, protocolType and the other string
 * settings read as null instead. The JSON key for quickMenus is the lowercase "quickmenu", and
 * that key must be kept when renaming.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * DeviceProfileConfig实体类
 *
 */
public class DeviceProfileConfig implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6445505403206209160L;
    /**
     * mServices
     */
    @JSONField(name = "services")
    public List<ServiceInfo> services;

    /**
     * mQuickMenus
     */
    @JSONField(name = "quickmenu")
    public List<QuickMenuInfo> quickMenus;

    /**
     * mDelete
     */
    @JSONField(name = "delete")
    public DeleteInfo delete;

    /**
     * mUiType
     */
    @JSONField(name = "uiType")
    public String uiType;

    /**
     * mUriInfo
     */
    @JSONField(name = "uriInfo")
    public UriInfo uriInfo;

    /**
     * mAuthInfo
     */
    @JSONField(name = "authInfo")
    public AuthInfo authInfo;
    /**
     * 是否支持语音
     */
    @JSONField(name = "voiceControl")
    public int voiceControl;
    /**
     * 是否允许进入详情
     */
    @JSONField(name = "allowToDetail")
    public int allowToDetail;

    /**
     * 主动升级信息
     */
    @JSONField(name = "upgradeDialog")
    public int upgradeDialog;

    /**
     * 是否支持设备离线控制
     */
    @JSONField(name = "supportOfflineControl")
    public int supportOfflineControl;

    /**
     * 是否支持Hicall
     */
    @JSONField(name = "supportHiCall")
    public int supportHiCall;
    /** 双耳立体声配置类型 */
    @JSONField(name = "supportStereo")
    public String supportStereo;
    /**  三方耳机蓝牙广播名称匹配 */
    @JSONField(name = "deviceBluetoothName")
    public String deviceBluetoothName;
    /**
     * 是否独立问卷
     */
    @JSONField(name = "independentSurvey")
    public int independentSurvey;

    /** 销售信息配置文件版本*/
    @JSONField(name = "saleInfoVersion")
    public String saleInfoVersion;
    /**协议类型*/
    @JSONField(name = "protocolType")
    public String protocolType;
    /**插件标签*/
    @JSONField(name = "pluginTag")
    public String pluginTag;

    /**
     * DeviceProfileConfig实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Delegates nested parts to their own toString, so uriInfo and authInfo appear with values
        // passed through FuzzyData.fuzzy. The ints and strings held directly here are appended as
        // they are.
        return "DeviceProfileConfig{" +
            "mServices=" + services +
            ", mQuickMenus=" + quickMenus +
            ", mDelete=" + delete +
            ", mUiType='" + uiType + '\'' +
            ", mUriInfo=" + uriInfo +
            ", mAuthInfo=" + authInfo +
            ", mVoiceControl=" + voiceControl +
            ", mAllowToDetail=" + allowToDetail +
            ", upgradeDialog=" + upgradeDialog +
            ", supportOfflineControl=" + supportOfflineControl +
            ", supportHiCall=" + supportHiCall +
            ", supportStereo=" + supportStereo +
            ", deviceBluetoothName=" + deviceBluetoothName +
            ", independentSurvey=" + independentSurvey +
            ", saleInfoVersion=" + saleInfoVersion +
            ", protocolType=" + protocolType +
            ", pluginTag=" + pluginTag +
            '}';
    }
}
