/*
 * Holds two fixed UUID constants and two empty nested holder classes; the UUIDs are parsed from
 * literal strings when the class loads.
 */
package com.huawei.vassistant.wakeup.util;

import java.util.UUID;

/**
 * 通用唤醒常量定义
 *
 */
public final class RegionWakeUpConstants {

    /**
     * 自定义唤醒词校验码定义
     */
    public static final class CustomWakeupEval {
    }

    /**
     * 唤醒设备名称
     */
    public static final class WakeupDeviceName {
    }

    public static final UUID primaryUuid =
        UUID.fromString("7dc67ab3-eab6-4e34-b62a-f4fa3788092a");
    public static final UUID secondaryUuid =
        UUID.fromString("9604792d-83cf-4f35-b346-25e3b7b8097b");
}
