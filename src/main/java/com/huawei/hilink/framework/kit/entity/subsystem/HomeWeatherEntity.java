/*
 * Empty weather info type with one empty nested AQI type.
 */
package com.huawei.hilink.framework.kit.entity.subsystem;

/**
 * 智能家居天气信息类
 */
public class HomeWeatherEntity {
    public static class AqiInfo {
    }
}
