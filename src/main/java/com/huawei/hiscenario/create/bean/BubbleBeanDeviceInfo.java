package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 引导气泡数据bean
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class BubbleBeanDeviceInfo {
    /**
     * 设备名
     */
    private String deviceName;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 是否是易拉罐的事件设备
     */
    private boolean isCAEventDevice;
}
