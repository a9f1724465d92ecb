package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备扫描实体
 *
 */
public class DeviceScanEntity {
    /**
     * 扫描超时时间
     */
    @JSONField(name = "timeout")
    public int timeout = 90;
}
