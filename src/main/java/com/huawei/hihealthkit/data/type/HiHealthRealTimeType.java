package com.huawei.hihealthkit.data.type;

/**
 * hihealth RealTimeType
 */
public class HiHealthRealTimeType extends HiHealthDataType {
}
