/*
 * Router variant of the pending-device record. Its copy constructor takes ten fields from another
 * AddDeviceInfo through the base setters. Equality, hashing and printing are inherited unchanged.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

public class AddRouterDeviceInfo extends AddDeviceInfo {
    private static final long serialVersionUID = 8704768640280338165L;

    public AddRouterDeviceInfo() {
        // Passing null makes the copy constructor skip every setter and leaves the base defaults.
        this(null);
    }

    /**
     * deviceId, sourceType, mac and the status fields are not copied. Because equals also demands
     * the same class, a copy never equals its source.
     */
    public AddRouterDeviceInfo(AddDeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            super.setSsid(deviceInfo.getSsid());
            super.setDeviceVersionCode(deviceInfo.getDeviceVersionCode());
            super.setFactoryId(deviceInfo.getFactoryId());
            super.setDeviceSn(deviceInfo.getDeviceSn());
            super.setDeviceTypeId(deviceInfo.getDeviceTypeId());
            super.setDeviceTypeCode(deviceInfo.getDeviceTypeCode());
            super.setDeviceTypeName(deviceInfo.getDeviceTypeName());
            super.setFactoryName(deviceInfo.getFactoryName());
            super.setDeviceNameSpreading(deviceInfo.getDeviceNameSpreading());
            super.setEncryptMode(deviceInfo.getEncryptMode());
        }
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
