package com.huawei.hihealthkit.data.type;

/**
 * hihealth capability type
 */
public class HiHealthCapabilityType {
}
