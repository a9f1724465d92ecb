package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The device a device search asks the cloud about.
 */
@Data
@NoArgsConstructor
public class BriefDeviceInfo {
    private String devId;
    private String prodId;
}
