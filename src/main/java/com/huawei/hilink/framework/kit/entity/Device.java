/*
 * Serializable device record carrying a device info model, a name, a device id and three flags.
 * Ordering and equality use different keys. compareTo sorts by the top-level deviceId, while
 * equals and hashCode look only at deviceInfo's device id, so two devices can compare as 0 yet be
 * unequal.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.model.DeviceInfoResponseEntityModel;

import java.io.Serializable;

/**
 * 该类是封装设备相关
 *
 */

public class Device implements Serializable, Comparable<Device> {

    private static final long serialVersionUID = -904615993274830467L;

    /**
     * 设备信息返回实体
     */
    public DeviceInfoResponseEntityModel deviceInfo;

    /**
     * 设备名称
     */
    public String name = "";

    /**
     * 设备Id
     */
    public String deviceId;

    /**
     * 用户是否登录
     */
    @JSONField(name = "hasLogin")
    public boolean hasLogin = false;

    /**
     * 用户是否指导
     */
    @JSONField(name = "hasGuided")
    public boolean hasGuided = true;

    @JSONField(name = "isLocal")
    public boolean isLocal;

    public Device() {
        // Defaults to an empty id and isLocal true; name stays "" and hasGuided true from the
        // field initializers.
        this("", true);
    }

    public Device(String deviceId, boolean isLocal) {
        this.deviceId = deviceId;
        this.isLocal = isLocal;
    }

    /**
     * 比较接口
     *
     * @param another Device
     * @return int
     */
    @Override
    public int compareTo(Device another) {
        // A non-null device compares greater than null; a null id on either side counts as "", so
        // null and "" ids tie.
        if(another == null){
            return 1;
        }
        String thisId = this.deviceId == null ? "" : this.deviceId;
        String anotherId = another.deviceId == null ? "" : another.deviceId;
        return thisId.compareTo(anotherId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Device)) {
            return false;
        }
        Device device = (Device) obj;
        // Equality uses only deviceInfo's device id; deviceId, name and flags are ignored, and a
        // null id on this side is never equal to another object.
        if (this.deviceInfo != null && device.deviceInfo != null
                && this.deviceInfo.getDeviceId() != null) {
            return this.deviceInfo.getDeviceId().equals(device.deviceInfo.getDeviceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Without a deviceInfo id it falls back to the identity hash, matching equals, which then
        // holds only for the same instance.
        if (this.deviceInfo != null && this.deviceInfo.getDeviceId() != null) {
            return this.deviceInfo.getDeviceId().hashCode();
        }
        return super.hashCode();
    }
}
