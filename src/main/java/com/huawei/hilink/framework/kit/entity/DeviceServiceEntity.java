/*
 * Holds a service id and a timestamp, both strings, bound to the JSON keys "sid" and "ts";
 * toString labels them with those keys.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceServiceEntity {
    // 服务ID
    @JSONField(name = "sid")
    public String serviceId;
    // 时间戳
    @JSONField(name = "ts")
    public String timestamp;

    @Override
    public String toString() {
        return "DeviceServiceEntity{" + "sid='" + serviceId + '\'' + ", ts='" + timestamp + "}";
    }
}
