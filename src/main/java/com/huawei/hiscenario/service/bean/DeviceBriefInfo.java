/*
 * Holds a short summary of one device, optionally with its HiLink device entity; Lombok supplies
 * accessors, both constructors and a builder, but no equals or hashCode.
 */
package com.huawei.hiscenario.service.bean;

import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Builder
public class DeviceBriefInfo {
    private String deviceId;
    private String deviceName;
    private String roomName;
    private String deviceUri;
    private String prodId;
    private String deviceType;
    private String status;
    private String mac;
    private String protType;
    private String mHomeName;
    private HiLinkDeviceEntity deviceEntity;

    @Override
    public String toString() {
        // Prints only prodId in brackets, so a device with prodId "X1" shows as "[X1]"; no other
        // field is ever printed.
        return "[" + prodId + "]";
    }
}
