package com.huawei.hiscenario.network.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The phone the module runs on, as sign-in and sign-out report it to the cloud.
 */
@Data
@NoArgsConstructor
public class AppDeviceInfo {
    private String deviceId;
    private String deviceType;
    private String model;
}
