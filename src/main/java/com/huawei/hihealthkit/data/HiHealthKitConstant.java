package com.huawei.hihealthkit.data;

/**
 * hihealthkit constant
 */
public class HiHealthKitConstant {
}
