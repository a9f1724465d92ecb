package com.huawei.hiscenario.service.bean.device;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A device of the user's homes, as the smart life cloud lists it (GET /smart-life/v3/devices).
 */
@Data
@NoArgsConstructor
public class DeviceEntity {
    private String devId;
    private String devName;
    private String homeId;
    private String homeType;
    private String roomName;
    private String status;
    private String role;
    private List<String> operations;
    private DevInfo devInfo;
    private List<DeviceServiceEntity> services;

    @Data
    @NoArgsConstructor
    public static class DevInfo {
        private String sn;
        private String devType;
        private String prodId;
        private String mac;
        private String protType;
    }
}
