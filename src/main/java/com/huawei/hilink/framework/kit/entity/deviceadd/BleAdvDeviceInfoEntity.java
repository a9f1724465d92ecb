/*
 * Holds the cloud's reply about a registered BLE device, which fastjson parses into three nested
 * levels. The outer entity holds productId, sn, revoke and a Vendor. The Vendor holds devId,
 * hichainEnabled and a DeviceInfo. DeviceInfo holds identifiers, versions, MAC addresses and the
 * protocol type. Each level's toString embeds the next level's toString, so logging the outer
 * object prints the whole tree, with identifiers and MACs passed through FuzzyData.mask.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 设备注册后，云端返回的BLE设备信息
 *
 */
public class BleAdvDeviceInfoEntity {
    /**
     * 产品ID
     */
    @JSONField(name = "productId")
    public String productId;

    /**
     * 设备SN
     */
    @JSONField(name = "sn")
    public String sn;

    /**
     * 厂商数据
     */
    @JSONField(name = "vendor")
    public Vendor vendor;

    /**
     * 解绑标志
     */
    @JSONField(name = "revoke")
    public int revoke;

    @Override
    public String toString() {
        // Only sn is masked at this level; productId and revoke print as stored, and a null vendor
        // prints as "null".
        return "BleAdvDeviceInfoEntity{" +
                "productId='" + productId + '\'' +
                ", sn=" + FuzzyData.mask(sn) +
                ", vendor=" + vendor +
                ", revoke=" + revoke +
                '}';
    }

    /**
     * hichainEnabled is a Boolean rather than a boolean, so a missing hichainEnable key leaves it
     * null instead of false.
     */
    public static class Vendor {
        /**
         * 设备ID
         */
        @JSONField(name = "devId")
        public String devId;

        /**
         * 设备信息
         */
        @JSONField(name = "deviceInfo")
        public DeviceInfo deviceInfo;

        /**
         * 是否启用hichain
         */
        @JSONField(name = "hichainEnable")
        public Boolean hichainEnabled;

        @Override
        public String toString() {
            // Masks devId; the labels mDeviceId, mDeviceInfo and mIsHichainEnable differ from the
            // field names.
            return "Vendor{" +
                    "mDeviceId='" + FuzzyData.mask(devId) + '\'' +
                    ", mDeviceInfo=" + deviceInfo +
                    ", mIsHichainEnable=" + hichainEnabled +
                    '}';
        }
    }

    /**
     * The four version strings start as "" rather than null, so they print as empty when the JSON
     * omits them. Several fields differ from their JSON keys, for example manu becomes
     * manufacturer, mac becomes wifiMac and sn becomes serialNumber.
     */
    public static class DeviceInfo {
        /**
         * 厂商设备类型
         */
        @JSONField(name = "devType")
        public String devType;

        /**
         * 厂商上报的产品ID
         */
        @JSONField(name = "prodId")
        public String prodId;

        /**
         * 设备序列号
         */
        @JSONField(name = "sn")
        public String serialNumber;

        /**
         * 设备唯一标识
         */
        @JSONField(name = "udid")
        public String udid;

        /**
         * 设备型号
         */
        @JSONField(name = "model")
        public String model;

        /**
         * 设备厂商
         */
        @JSONField(name = "manu")
        public String manufacturer;

        /**
         * 设备的子产品ID
         */
        @JSONField(name = "subProdId")
        public String subProdId;

        /**
         * hiv版本号
         */
        @JSONField(name = "hiv")
        public String hiVersion = "";

        /**
         * 固件版本号
         */
        @JSONField(name = "fwv")
        public String fwVersion = "";

        /**
         * 硬件版本号
         */
        @JSONField(name = "hwv")
        public String hwVersion = "";

        /**
         * 软件版本号
         */
        @JSONField(name = "swv")
        public String swVersion = "";

        /**
         * 设备蓝牙MAC
         */
        @JSONField(name = "bleMac")
        public String bleMac;

        /**
         * 设备WIFI MAC
         */
        @JSONField(name = "mac")
        public String wifiMac;

        /**
         * 协议类型
         */
        @JSONField(name = "protType")
        public String protType;

        /**
         * 设备BR MAC
         */
        @JSONField(name = "brMac")
        public String brMac;

        /**
         * Bound to the key longcon and printed unmasked by toString.
         */
        @JSONField(name = "longcon")
        public String longcon;

        @Override
        public String toString() {
            // Masks serialNumber, udid, bleMac, wifiMac and brMac. Type, model, manufacturer,
            // product IDs, versions, protType and longcon print as stored.
            return "DeviceInfo{" +
                    "mDeviceType='" + devType + '\'' +
                    ", mSn=" + FuzzyData.mask(serialNumber) +
                    ", mUdId=" + FuzzyData.mask(udid) +
                    ", mModel=" + model +
                    ", mManu=" + manufacturer +
                    ", mProdId=" + prodId +
                    ", mSubProdId=" + subProdId +
                    ", mBleMac=" + FuzzyData.mask(bleMac) +
                    ", mWifiMac=" + FuzzyData.mask(wifiMac) +
                    ", mHiv=" + hiVersion +
                    ", mFwv=" + fwVersion +
                    ", mHwv=" + hwVersion +
                    ", mSwv=" + swVersion +
                    ", mProtType=" + protType +
                    ", mBrMac=" + FuzzyData.mask(brMac)+
                    ", mLongcon=" + longcon +
                    '}';
        }
    }
}
