package com.huawei.hiscenario.service.bean.dialog;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What one product supports: the lowest version that has the capability, the dialog it shows (uiType),
 * and the text shown where it is not available.
 */
@Data
@NoArgsConstructor
public class DeviceCapabilityInfo {
    private String prodId;
    private String version;
    private String uiType;
    private String disableDesc;
}
