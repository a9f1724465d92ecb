package com.huawei.hihealthkit.data.type;

/**
 * hihealth user info type
 */
public class HiHealthUserInfoType extends HiHealthDataType {
}
