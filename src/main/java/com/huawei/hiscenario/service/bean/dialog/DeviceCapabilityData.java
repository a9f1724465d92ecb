package com.huawei.hiscenario.service.bean.dialog;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cloud's answer to a device capability inquiry: one entry per product.
 */
@Data
@NoArgsConstructor
public class DeviceCapabilityData {
    private List<DeviceCapabilityInfo> list;
}
