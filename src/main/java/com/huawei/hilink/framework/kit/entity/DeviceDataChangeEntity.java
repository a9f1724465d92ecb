/*
 * Serializable entity with a fixed serial version id and only an empty no-argument constructor.
 */
package com.huawei.hilink.framework.kit.entity;

import java.io.Serializable;

public class DeviceDataChangeEntity  implements Serializable {
    private static final long serialVersionUID = -1268241422024667458L;

    public DeviceDataChangeEntity() {
    }
}
