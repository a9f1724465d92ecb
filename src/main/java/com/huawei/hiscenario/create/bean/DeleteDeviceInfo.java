package com.huawei.hiscenario.create.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 气泡中所选设备的删除状态
 */
@NoArgsConstructor
@Data
public class DeleteDeviceInfo {
    /**
     * 设备名
     */
    private String deviceName;

    /**
     * 家庭名
     */
    private String houseName;

    /**
     * 设备是否已删除
     */
    private boolean delete;
}
