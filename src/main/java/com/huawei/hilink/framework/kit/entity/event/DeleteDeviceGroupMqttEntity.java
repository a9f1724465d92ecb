/*
 * Declares a Serializable outer type and a nested DeviceGroupDeleteInfo; neither has fields, so
 * only their fixed serialVersionUID values define their serialized form.
 */
package com.huawei.hilink.framework.kit.entity.event;

import java.io.Serializable;

/**
 * DeleteDeviceGroupMqttEntity 模型
 *
 */
public class DeleteDeviceGroupMqttEntity implements Serializable {
    private static final long serialVersionUID = 704513595016473752L;

    /**
     * DeviceGroupDeleteInfo 模型
     *
     */
    public static class DeviceGroupDeleteInfo implements Serializable {

        private static final long serialVersionUID = -7061249873077716839L;
    }
}
