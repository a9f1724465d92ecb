/*
 * Holds the parsed device capacity reply: scalar settings, three capability maps and a
 * WlanModeCapEntityModel derived from modCap. getIntValue reads a map entry and gives -1 for
 * anything absent, and fillWlanModeCap uses it to build a new wlanModeCap on each call. Fields
 * that a reply does not carry keep the defaults declared here: area, wifi, powerSave and usb start
 * at 0, guestNetwork at -1 and rebootTime at 60.
 */
package com.huawei.hilink.framework.kit.entity.model;

import java.util.Map;

/**
 * API接口请求响应值实体
 *
 */
public class GlobalModuleSwitchEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = 7008779674059430793L;

    public static final String className = GlobalModuleSwitchEntityModel.class.getSimpleName();

    /**
     * Static, so a single value is shared by every instance, and a change outlasts any one parse.
     */
    public static boolean enabled = true;

    public int status = 0;

    /**
     * mPowerSave
     */
    public int powerSaveCopy = -1;

    /**
     * Each capability slot starts at -1, the same marker getIntValue returns for an absent key.
     */
    public int capabilityE = -1;

    public int capabilityF = -1;

    public int capabilityG = -1;

    public int capabilityH = -1;

    public int capabilityI = -1;

    public int capabilityJ = -1;

    public int capabilityK = -1;

    public int capabilityL = -1;

    public int capabilityM = -1;

    public int capabilityN = -1;

    public int capabilityO = -1;

    public int capabilityP = -1;

    /**
     * Vendor
     */
    public String vendor = "HUAWEI";

    /**
     * Version
     */
    public String version = "1.1";

    /**
     * Area
     */
    public int area;
    /**
     * GuestNetwork
     */
    public int guestNetwork = -1;

    /**
     * WIFI
     */
    public int wifi = 0;

    /**
     * PowerSave
     */
    public int powerSave = 0;

    /**
     * USB
     */
    public int usb = 0;

    /**
     * WifiAreaCode
     */
    public String wifiAreaCode;

    /**
     * RebootTime
     */
    public int rebootTime = 60;

    /**
     * SoftwareCapability
     */
    public Map<String, Integer> softwareCapability = null;

    /**
     * HardwareCapability
     */
    public Map<String, Integer> hardwareCapability = null;

    /**
     * modCap
     */
    public Map<String, Integer> modCap = null;

    /**
     * wlanModeCap
     */
    public WlanModeCapEntityModel wlanModeCap;

    /**
     * getIntValue
     *
     * @param map 数据
     * @param key 字段值
     * @return int
     */
    public final int getIntValue(Map<String, Integer> map, final String key) {
        // A null map or a missing or null entry gives -1, while a stored 0 is returned as 0, so
        // zero and absent stay distinct.
        return map == null ? -1 : (map.get(key) == null ? -1 : map.get(key));
    }

    /**
     * fillWlanModeCap
     *
     * @param map 数据
     */
    public void fillWlanModeCap(Map<String, Integer> map) {
        // Replaces any previous wlanModeCap instead of merging, so keys absent from this map
        // become -1 even if an earlier call set them.
        wlanModeCap = new WlanModeCapEntityModel();
        // The isNotSupportGuest5G key feeds two setters, this one and setNotSupportGuest5G below,
        // so both hold the same value.
        wlanModeCap.setIsNotSupportGuest5G(getIntValue(map, "isNotSupportGuest5G"));
        wlanModeCap.setIsReadOnlyMode(getIntValue(map, "isReadOnlyMode"));
        wlanModeCap.setIsSupportDiagnose2G(getIntValue(map, "isSupportDiagnose2G"));
        wlanModeCap.setIsSupportDiagnose5G(getIntValue(map, "isSupportDiagnose5G"));
        wlanModeCap.setIsSupportWifiPwdSeparate(getIntValue(map, "isSupportWifiPwdSeparate"));
        // 中文SSID
        wlanModeCap.setIsSupportZhSsid(getIntValue(map, "isSupportZhSSID"));
        wlanModeCap.setIsSupportRepeater(getIntValue(map, "isSupportRepeater"));
        wlanModeCap.setNotSupportGuest5G(getIntValue(map, "isNotSupportGuest5G"));
        // Lookups are case-sensitive, so the reply must match each key exactly, including the
        // leading capitals of SupportDetail and SupportRegType and the upper-case SSID in
        // isSupportZhSSID.
        wlanModeCap.setSupportDetail(getIntValue(map, "SupportDetail"));
        wlanModeCap.setIsSupportQosBwConfig(getIntValue(map, "isSupportQosBwConfig"));
        wlanModeCap.setIsSupportQosNewConfig(getIntValue(map, "isSupportQosNewConfig"));
        wlanModeCap.setIsSupportNextTimeUp(getIntValue(map, "isSupportNextTimeUp"));
        wlanModeCap.setIsSupportNewDeviceAdd(getIntValue(map, "isSupportNewDeviceAdd"));
        wlanModeCap.setIsSupportHilinkCap(getIntValue(map, "isSupportHilinkCap"));
        wlanModeCap.setSupportCheckUsbRead(getIntValue(map, "SupportCheckUsbRead"));
        wlanModeCap.setSupportResetUpload(getIntValue(map, "SupportResetUpload"));
        wlanModeCap.setIsSupportWlanTimeSwitchEnhance(getIntValue(map, "isSupportWlanTimeSwitchEnhance"));
        wlanModeCap.setIsSupportHilinkMess(getIntValue(map, "isSupportHilinkMess"));
        wlanModeCap.setIsSupportWifiDbho(getIntValue(map, "isSupportWifiDbho"));
        wlanModeCap.setIsSupportGuestExtendRestTime(getIntValue(map, "isSupportGuestExtendRestTime"));
        wlanModeCap.setIsSupportQueryAndSetChannel(getIntValue(map, "isSupportQueryAndSetChannel"));
        wlanModeCap.setIsSupportWlanFilterEnhance(getIntValue(map, "isSupportWlanFilterEnhance"));
        wlanModeCap.setIsSupportWifiMps(getIntValue(map, "isSupportWifiMps"));
        wlanModeCap.setIsSupportHilinkOpt(getIntValue(map, "isSupportHilinkOpt"));
        wlanModeCap.setIsSupportNtwkCapCompare(getIntValue(map, "isSupportNtwkCapCompare"));
        wlanModeCap.setIsSupportRepeaterConfig(getIntValue(map, "isSupportRepeaterConfig"));
        wlanModeCap.setIsSupportHybrid(getIntValue(map, "isSupportHybrid"));
        wlanModeCap.setIsSupportDelMpsDevice(getIntValue(map, "isSupportDelMpsDevice"));
        wlanModeCap.setSupportRegType(getIntValue(map, "SupportRegType"));
    }
}
