package com.huawei.hihealthkit.data.type;

/**
 * Common base of the health kit's data type groups (point, set, real-time, user info).
 */
public class HiHealthDataType {
}
