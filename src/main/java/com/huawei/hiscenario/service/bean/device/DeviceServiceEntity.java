package com.huawei.hiscenario.service.bean.device;

import com.google.gson.JsonObject;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One service of a device and its current data.
 */
@Data
@NoArgsConstructor
public class DeviceServiceEntity {
    private String sid;
    private JsonObject data;
}
