/*
 * Holds one status string bound to the JSON key "status", with a toString that prints it.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceStateEntity {
    /**
     * 网络状态
     */
    @JSONField(name = "status")
    public String status;

    @Override
    public String toString() {
        return "DeviceStateEntity{" + "status='" + status + '}';
    }
}
