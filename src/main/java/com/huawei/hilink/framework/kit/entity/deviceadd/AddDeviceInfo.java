/*
 * Serializable record of a device waiting for network setup, filled by fastjson from the annotated
 * keys through public fields or setters. equals compares ten strings through the final
 * isXxxDifferent helpers plus deviceTypeName: ssid, deviceVersionCode, factoryId, deviceTypeId,
 * deviceId, deviceSn, deviceTypeCode, factoryName, sourceType and deviceTypeName. hashCode folds
 * the same ten strings, so the two stay consistent. status, rssi, mac, encryptMode and the
 * remaining fields never affect equality. toString passes identifiers through FuzzyData.mask
 * before they reach a log.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;

/**
 * 增加待配网设备信息
 *
 */
public class AddDeviceInfo implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 597347733984042189L;

    /**
     * SSID
     */
    @JSONField(name = "ssid")
    public String ssid;

    /**
     * SN
     */
    @JSONField(name = "deviceSn")
    public String deviceSn;

    /**
     * 厂商ID
     */
    @JSONField(name = "factoryId")
    public String factoryId;

    /**
     * 设备ID
     */
    @JSONField(name = "deviceId")
    public String deviceId;

    /**
     * 厂商名称
     */
    @JSONField(name = "factoryName")
    public String factoryName;

    /**
     * 设备类型编号
     */
    @JSONField(name = "deviceTypeCode")
    public String deviceTypeCode;

    /**
     * 设备版本号
     */
    @JSONField(name = "deviceVersionCode")
    public String deviceVersionCode;

    /**
     * 设备类型ID
     */
    @JSONField(name = "deviceTypeId")
    public String deviceTypeId;

    /**
     * 设备类型名称
     */
    @JSONField(name = "deviceTypeName")
    public String deviceTypeName;

    /**
     * 设备当前所处位置
     */
    @JSONField(name = "deviceLocationName")
    public String deviceLocationName;

    /**
     * 设备MAC地址
     */
    @JSONField(name = "mac")
    public String mac;

    /**
     * 检测到的设备状态
     */
    @JSONField(name = "status")
    public int status;

    /**
     * 设备信号强度
     */
    @JSONField(name = "rssi")
    public int rssi;

    /**
     * MPS从设备标志
     */
    @JSONField(name = "mpsSlave")
    public int mpsSlave = -1;

    /**
     * setup状态
     */
    @JSONField(name = "setup")
    public int setup = -1;

    /**
     * 设备厂商上报的设备类型字符串
     */
    @JSONField(name = "deviceNameSpreading")
    public String deviceNameSpreading;

    /**
     * 设备厂商上报的设备产品ID
     */
    @JSONField(name = "proId")
    public String proId;

    /**
     * 加密模式
     */
    @JSONField(name = "EncryptMode")
    public int encryptMode;

    /**
     * 设备唯一标识
     */
    @JSONField(name = "identifier")
    public String identifier;

    /**
     * 包名
     */
    @JSONField(name = "pkgname")
    public String pkgname;

    /**
     * COAP_IP
     */
    @JSONField(name = "coapIp")
    public String coapIp = "";

    /**
     *  配网来源
     */
    @JSONField(name = "sourceType")
    public String sourceType = "unknown";

    /**
     *  保留字段
     */
    public int reserved = 0;

    /**
     * 获取设备SN
     *
     * @return 设备SN
     */
    @JSONField(name = "deviceSn")
    public String getDeviceSn() {
        // equals and hashCode read values through these getters rather than the fields. A subclass
        // that overrides a getter therefore changes both; here each getter returns the raw field.
        return deviceSn;
    }

    /**
     * 获取设备类型编号
     *
     * @return 获取设备类型编号
     */
    @JSONField(name = "deviceTypeCode")
    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }



    /**
     * 设置 deviceTypeCode
     *
     * @param deviceTypeCode 设备类型编号
     */
    @JSONField(name = "deviceTypeCode")
    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    /**
     * 设置 deviceSn
     *
     * @param deviceSn 设备SN
     */
    @JSONField(name = "deviceSn")
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    /**
     * 设置 deviceNameSpreading
     *
     * @param deviceNameSpreading deviceNameSpreading
     */
    @JSONField(name = "deviceNameSpreading")
    public void setDeviceNameSpreading(String deviceNameSpreading) {
        // deviceNameSpreading is not used by equals or hashCode; it is only stored and printed.
        this.deviceNameSpreading = deviceNameSpreading;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取SSID
     *
     * @return SSID
     */
    @JSONField(name = "ssid")
    public String getSsid() {
        return ssid;
    }

    /**
     * 获取信号强度
     *
     * @return 信号强度
     */
    @JSONField(name = "rssi")
    public int getRssi() {
        // rssi is printed but left out of equals and hashCode, so the same device seen at
        // different signal strengths stays equal.
        return rssi;
    }

    /**
     * 返回来源
     *
     * @return sourceType
     */
    @JSONField(name = "sourceType")
    public String getSourceType() {
        // The field starts as "unknown", so this returns null only when something has set it to
        // null.
        return sourceType;
    }

    /**
     * 获取厂商ID
     *
     * @return 厂商ID
     */
    @JSONField(name = "factoryId")
    public String getFactoryId() {
        return factoryId;
    }

    /**
     * 获取设备类型ID
     *
     * @return 设备类型ID
     */
    @JSONField(name = "deviceTypeId")
    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    /**
     * 获取厂商名称
     *
     * @return 厂商名称
     */
    @JSONField(name = "factoryName")
    public String getFactoryName() {
        return factoryName;
    }

    /**
     * 获取设备类型名称
     *
     * @return 设备类型名称
     */
    @JSONField(name = "deviceTypeName")
    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    /**
     * 返回 deviceVersionCode
     *
     * @return deviceVersionCode
     */
    @JSONField(name = "deviceVersionCode")
    public String getDeviceVersionCode() {
        return deviceVersionCode;
    }

    /**
     * 获取 deviceNameSpreading
     *
     * @return deviceNameSpreading
     */
    @JSONField(name = "deviceNameSpreading")
    public String getDeviceNameSpreading() {
        return deviceNameSpreading;
    }

    /**
     * 获取加密模式
     *
     * @return 加密模式
     */
    @JSONField(name = "encryptMode")
    public int getEncryptMode() {
        // The getter and setter are bound to the JSON name encryptMode, while the field itself is
        // annotated EncryptMode.
        return encryptMode;
    }

    @Override
    public String toString() {
        // Masks ssid, deviceSn, deviceId, mac, identifier and pkgname with FuzzyData.mask. Names,
        // codes, status values, sourceType and proId print as stored; coapIp and reserved are not
        // printed.
        return new StringBuffer().append("AddDeviceInfo{")
                .append("ssid='").append(FuzzyData.mask(ssid)).append('\'')
                .append(", deviceVersionCode='").append(deviceVersionCode).append('\'')
                .append(", factoryId='").append(factoryId).append('\'')
                .append(", deviceTypeId='").append(deviceTypeId).append('\'')
                .append(", deviceSn='").append(FuzzyData.mask(deviceSn)).append('\'')
                .append(", deviceId='").append(FuzzyData.mask(deviceId)).append('\'')
                .append(", deviceTypeCode='").append(deviceTypeCode).append('\'')
                .append(", factoryName='").append(factoryName).append('\'')
                .append(", deviceTypeName='").append(deviceTypeName).append('\'')
                .append(", deviceLocationName='").append(deviceLocationName).append('\'')
                .append(", mac='").append(FuzzyData.mask(mac)).append('\'')
                .append(", status=").append(status)
                .append(", rssi=").append(rssi)
                .append(", mpsSlave=").append(mpsSlave)
                .append(", setup=").append(setup)
                .append(", sourceType='").append(sourceType).append('\'')
                .append(", deviceNameSpreading='").append(deviceNameSpreading).append('\'')
                .append(", proId='").append(proId).append('\'')
                .append(", encryptMode=").append(encryptMode)
                .append(", identifier='").append(FuzzyData.mask(identifier)).append('\'')
                .append(", pkgname='").append(FuzzyData.mask(pkgname)).append('\'')
                .append('}')
                .toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }

        // Requiring the exact class means an AddDeviceInfo never equals an AddBleDeviceInfo or an
        // AddRouterDeviceInfo holding the same values, which keeps equals symmetric across
        // subclasses.
        if (getClass() != object.getClass()) {
            return false;
        }

        if (!(object instanceof AddDeviceInfo)) {
            return false;
        }

        AddDeviceInfo addDeviceInfo = (AddDeviceInfo) object;
        // Equal only when none of the nine helpers reports a difference and deviceTypeName also
        // matches. A null matches only another null in every field, so two records whose ten
        // compared fields are all null are equal.
        return !(isSsidDifferent(addDeviceInfo)
                || isDeviceVersionCodeDifferent(addDeviceInfo)
                || isFactoryIdDifferent(addDeviceInfo)
                || isDeviceTypeIdDifferent(addDeviceInfo)
                || isDeviceIdDifferent(addDeviceInfo)
                || isDeviceSnDifferent(addDeviceInfo)
                || isDeviceTypeCodeDifferent(addDeviceInfo)
                || isFactoryNameDifferent(addDeviceInfo)
                || isSourceTypeDifferent(addDeviceInfo))
                && (getDeviceTypeName() == null ? addDeviceInfo.getDeviceTypeName() == null :
                getDeviceTypeName().equals(addDeviceInfo.getDeviceTypeName()));
    }

    /**
     * Null-aware check: null against "A" counts as different, while null against null does not.
     * Being final, these helpers cannot be overridden to change how equals compares a field.
     */
    public final boolean isDeviceIdDifferent(AddDeviceInfo addDeviceInfo) {
        return getDeviceId() != null
                ? !getDeviceId().equals(addDeviceInfo.getDeviceId())
                : addDeviceInfo.getDeviceId() != null;
    }

    public final boolean isDeviceSnDifferent(AddDeviceInfo addDeviceInfo) {
        return getDeviceSn() != null
                ? !getDeviceSn().equals(addDeviceInfo.getDeviceSn())
                : addDeviceInfo.getDeviceSn() != null;
    }

    public final boolean isDeviceTypeCodeDifferent(AddDeviceInfo addDeviceInfo) {
        return getDeviceTypeCode() != null
                ? !getDeviceTypeCode().equals(addDeviceInfo.getDeviceTypeCode())
                : addDeviceInfo.getDeviceTypeCode() != null;
    }

    public final boolean isFactoryNameDifferent(AddDeviceInfo addDeviceInfo) {
        return getFactoryName() != null
                ? !getFactoryName().equals(addDeviceInfo.getFactoryName())
                : addDeviceInfo.getFactoryName() != null;
    }

    public final boolean isDeviceTypeIdDifferent(AddDeviceInfo addDeviceInfo) {
        return getDeviceTypeId() != null
                ? !getDeviceTypeId().equals(addDeviceInfo.getDeviceTypeId())
                : addDeviceInfo.getDeviceTypeId() != null;
    }

    public final boolean isFactoryIdDifferent(AddDeviceInfo addDeviceInfo) {
        return getFactoryId() != null
                ? !getFactoryId().equals(addDeviceInfo.getFactoryId())
                : addDeviceInfo.getFactoryId() != null;
    }

    public final boolean isDeviceVersionCodeDifferent(AddDeviceInfo addDeviceInfo) {
        return getDeviceVersionCode() != null
                ? !getDeviceVersionCode().equals(addDeviceInfo.getDeviceVersionCode())
                : addDeviceInfo.getDeviceVersionCode() != null;
    }

    /**
     * String.equals is case-sensitive, so "Home" and "home" count as different SSIDs.
     */
    public final boolean isSsidDifferent(AddDeviceInfo addDeviceInfo) {
        return getSsid() != null ? !getSsid().equals(addDeviceInfo.getSsid()) : addDeviceInfo.getSsid() != null;
    }

    /**
     * sourceType starts as "unknown", so two records built without it match here. A record that
     * JSON has set to any other value then differs.
     */
    public final boolean isSourceTypeDifferent(AddDeviceInfo addDeviceInfo) {
        return getSourceType() != null ? !getSourceType().equals(addDeviceInfo.getSourceType())
                : addDeviceInfo.getSourceType() != null;
    }

    /**
     * Folds the same ten fields as equals, in a fixed order with multiplier 31 and 0 for null, so
     * equal records always hash equally; int overflow simply wraps. For example, with only ssid
     * "a" (hash 97) set, the result is 97 * 31^9 plus the hash of "unknown", wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = getSsid() != null ? getSsid().hashCode() : 0;
        result = 31 * result + (getDeviceVersionCode() != null ? getDeviceVersionCode().hashCode() : 0);
        result = 31 * result + (getFactoryId() != null ? getFactoryId().hashCode() : 0);
        result = 31 * result + (getDeviceTypeId() != null ? getDeviceTypeId().hashCode() : 0);
        result = 31 * result + (getDeviceId() != null ? getDeviceId().hashCode() : 0);
        result = 31 * result + (getDeviceSn() != null ? getDeviceSn().hashCode() : 0);
        result = 31 * result + (getDeviceTypeCode() != null ? getDeviceTypeCode().hashCode() : 0);
        result = 31 * result + (getFactoryName() != null ? getFactoryName().hashCode() : 0);
        // deviceTypeName comes between factoryName and sourceType here. The order affects the hash
        // value but not its consistency with equals.
        result = 31 * result + (getDeviceTypeName() != null ? getDeviceTypeName().hashCode() : 0);
        result = 31 * result + (getSourceType() != null ? getSourceType().hashCode() : 0);
        return result;
    }

    /**
     * 设置ssid
     *
     * @param ssid ssid
     */
    @JSONField(name = "ssid")
    public void setSsid(String ssid){
        // These setters are bound to the annotated keys, and AddRouterDeviceInfo's copy
        // constructor calls them.
        this.ssid=ssid;
    }

    /**
     * 设置deviceVersionCode
     *
     * @param deviceVersionCode deviceVersionCode
     */
    @JSONField(name = "deviceVersionCode")
    public void setDeviceVersionCode(String deviceVersionCode){
        this.deviceVersionCode=deviceVersionCode;
    }

    /**
     * 设置fatoryId
     *
     * @param fatoryId fatoryId
     */
    @JSONField(name = "factoryId")
    public void setFactoryId(String fatoryId){
        this.factoryId = fatoryId;
    }

    /**
     * 设置deviceTypeId
     *
     * @param deviceTypeId deviceTypeId
     */
    @JSONField(name = "deviceTypeId")
    public void setDeviceTypeId(String deviceTypeId){
        this.deviceTypeId = deviceTypeId;
    }

    /**
     * 设置deviceName
     *
     * @param deviceName deviceName
     */
    @JSONField(name = "deviceTypeName")
    public void setDeviceTypeName(String deviceName){
        // Writes deviceTypeName, which takes part in equals and hashCode.
        this.deviceTypeName = deviceName;
    }

    /**
     * 设置factoryName
     *
     * @param factoryName factoryName
     */
    @JSONField(name = "factoryName")
    public void setFactoryName(String factoryName){
        this.factoryName = factoryName;
    }

    /**
     * 设置encryptMode
     *
     * @param encryptMode encryptMode
     */
    @JSONField(name = "encryptMode")
    public void setEncryptMode(int encryptMode){
        // encryptMode is outside equals and hashCode, so changing it never alters equality.
        this.encryptMode = encryptMode;
    }

    /**
     * 配网来源类型
     */
    public static class SourceType {
    }
}
