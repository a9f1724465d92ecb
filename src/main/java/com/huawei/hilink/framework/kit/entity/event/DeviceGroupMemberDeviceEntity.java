/*
 * Serializable type with no fields besides its fixed serialVersionUID, so instances carry no data.
 */
package com.huawei.hilink.framework.kit.entity.event;

import java.io.Serializable;

/**
 * DeviceGroupMemberDeviceEntity 模型
 *
 */

public class DeviceGroupMemberDeviceEntity implements Serializable {
    private static final long serialVersionUID = -8730409124369597964L;

}
