/*
 * Declares a Serializable outer type and a nested DeviceGroupUpdateInfo; neither has fields, so
 * only their fixed serialVersionUID values define their serialized form.
 */
package com.huawei.hilink.framework.kit.entity.event;

import java.io.Serializable;

/**
 * UpdateDeviceGroupMqttEntity 模型
 *
 */
public class UpdateDeviceGroupMqttEntity implements Serializable {
    private static final long serialVersionUID = -2235862037679119271L;

    /**
     * DeviceGroupUpdateInfo 模型
     *
     */
    public static class DeviceGroupUpdateInfo implements Serializable {
        private static final long serialVersionUID = 3560987905844842000L;
    }
}
