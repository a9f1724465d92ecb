/*
 * Three empty nested types for a subsystem profile's enums, characteristics and services.
 */
package com.huawei.hilink.framework.kit.entity.subsystem;

public class SubsystemProfileEntity {
    public static class EnumInfo {
    }

    public static class CharacteristicInfo {
    }

    public static class ServiceInfo {
    }
}
