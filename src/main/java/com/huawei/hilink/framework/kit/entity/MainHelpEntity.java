/*
 * Serializable description of a device model, holding names, type and manufacturer data, icons,
 * help text and network settings, plus a nested BtDevInfo with Bluetooth scan values. Most fields
 * carry no JSONField annotation and so use their own names as JSON keys; only wifiBgnSwitch,
 * homeCenter and supportGroup name a key. darkMode starts as "disable" and wifiBgnSwitch as -1,
 * and every other field starts at its Java default. toString masks deviceId and deviceSsid with
 * FuzzyData.fuzzy and prints the rest as they are.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MainHelpEntity
 *
 */
public class MainHelpEntity implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2516025508627699944L;

    /* 蓝牙配网设备扫描信息 */
    public BtDevInfo btDevInfo;

    /**
     * Device Id
     */
    public String deviceId;

    public String deviceModel;

    public String deviceName;

    public String deviceNameEn;

    public String deviceNameSpreading;

    public String deviceNameSpreadingEn;

    public String deviceTypeId;

    public String deviceTypeName;

    public String deviceTypeNameEn;

    public String manufacturerId;

    public String manufacturerName;

    public String manufacturerNameEn;

    public String manufacturerFullName;

    public String manufacturerFullNameEn;

    public String masterDevice;

    public String slaveDevice;

    public String offlineIcon;

    public String onlineOffIcon;

    public String profile;

    public String category;

    public String desc;

    public String deviceIcon;

    public String deviceIcon1;

    public String helpDesc;

    public String icon;

    public String onlineIcon;

    public String iconNew;

    public String deviceVersionCode;

    /**
     * Printed by toString as a fastjson array string, while subProdIds relies on List.toString.
     */
    public List<String> prodIdList;

    public List<String> subProdIds;

    /**
     * An int rather than a boolean; toString labels it isSupportSoftAP.
     */
    public int isSupportSoftAp;

    public String deviceSsid;

    public int devicePin;

    public String language;

    public String knowledgeId;

    public String manualLanguage;

    public int discMultiDevice;

    public int horizontal;

    public String accessMode;

    public String wifiCapacity;

    /**
     * Starts as "disable", so an absent value still prints and serializes as that string.
     */
    public String darkMode = "disable";

    /**
     * The JSON key is capitalized as "WifiBgnSwitch", unlike the field; -1 stays when the key is
     * missing.
     */
    @JSONField(name = "WifiBgnSwitch")
    public int wifiBgnSwitch = -1;

    public int e2eCtrl;

    public int status;

    public int rssi;

    /**
     * Explicit 0 equals the int default; the annotation keeps the key as "homeCenter".
     */
    @JSONField(name = "homeCenter")
    public int homeCenter = 0;

    /**
     * Kept as a string under the key "supportGroup", unlike the int flags around it.
     */
    @JSONField(name = "supportGroup")
    public String supportGroup;

    /**
     * Labels mostly mirror field names, except deviceTypeNameEN, isSupportSoftAP and
     * WifiBgnSwitch; btDevInfo prints through BtDevInfo.toString.
     */
    @Override
    public String toString() {
        return "MainHelpEntity{" + "deviceId='" + FuzzyData.fuzzy(deviceId) + '\''
                + ", deviceModel='" + deviceModel + '\'' + ", deviceName='"
                + deviceName + '\'' + ", deviceNameEn='" + deviceNameEn
                + '\'' + ", deviceNameSpreading='" + deviceNameSpreading
                + '\'' + ", deviceNameSpreadingEn='" + deviceNameSpreadingEn
                + '\'' + ", deviceTypeId='" + deviceTypeId + '\''
                + ", deviceTypeName='" + deviceTypeName + '\''
                + ", deviceTypeNameEN='" + deviceTypeNameEn + '\''
                + ", manufacturerId='" + manufacturerId + '\''
                + ", manufacturerName='" + manufacturerName + '\''
                + ", manufacturerNameEn='" + manufacturerNameEn + '\''
                + ", manufacturerFullName='" + manufacturerFullName + '\''
                + ", manufacturerFullNameEn='" + manufacturerFullNameEn + '\''
                + ", desc='" + desc + '\'' + ", deviceIcon='" + deviceIcon
                + '\'' + ", deviceIcon1='" + deviceIcon1 + '\''
                + ", helpDesc='" + helpDesc + '\'' + ", icon='" + icon
                + '\'' + ", iconNew='" + iconNew + '\''
                + ", deviceVersionCode='" + deviceVersionCode + '\''
                + ", status=" + status + ", rssi=" + rssi
                + ", profile=" + profile
                + ", onlineIcon=" + onlineIcon
                + ", offlineIcon=" + offlineIcon
                + ", onlineOffIcon=" + onlineOffIcon
                + ", category=" + category
                + ", btDevInfo=" + btDevInfo + ", prodIdList="
                + JSON.toJSONString(prodIdList)
                + ", masterDevice=" + masterDevice + ", slaveDevice="
                + slaveDevice + ", isSupportSoftAP="
                + isSupportSoftAp + ", deviceSsid=" + FuzzyData.fuzzy(deviceSsid)
                + ", devicePin=" + devicePin + ", language="
                + language + ", knowledgeId=" + knowledgeId
                + ", manualLanguage=" + manualLanguage
                + ", discMultiDevice=" + discMultiDevice + ", horizontal=" + horizontal
                + ", accessMode=" + accessMode + ", WifiBgnSwitch="
                + wifiBgnSwitch + ", e2eCtrl=" + e2eCtrl
                + ", darkMode=" + darkMode
                + ", wifiCapacity=" + wifiCapacity
                + ", subProdIds=" + subProdIds
                + ", supportGroup=" + supportGroup
                + '}';
    }

    /**
     * Bt device info
     */
    public static class BtDevInfo implements Serializable {
        /**
         * A fixed serial version id keeps stored instances readable after compatible field
         * changes.
         */
        private static final long serialVersionUID = -4819030143750162339L;

        public String btDevNameReg;

        public String btManufacturerDataReg;

        /**
         * Typed as ArrayList rather than List, so assigned values must be ArrayList instances.
         */
        public ArrayList<String> btServiceUuidRegs;

        @Override
        public String toString() {
            // Prints the three values, the list through ArrayList.toString.
            return "BtDevInfo{" + "btDevNameReg=" + btDevNameReg + "'"
                    + ", btManufacturerDataReg=" + btManufacturerDataReg
                    + "'" + ", btServiceUUIDRegs=" + btServiceUuidRegs
                    + "}";
        }

    }
}
