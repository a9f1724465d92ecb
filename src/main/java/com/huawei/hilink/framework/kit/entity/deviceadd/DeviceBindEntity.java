package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备配网绑定实体
 *
 */
public class DeviceBindEntity {
    /**
     * 是否需要绑定
     */
    @JSONField(name = "isNeedBond")
    public boolean isNeedBond = true;

    /**
     * 是否需要进行解绑操作
     */
    @JSONField(name = "isNeedUnbind")
    public boolean isNeedUnbind = true;
}
