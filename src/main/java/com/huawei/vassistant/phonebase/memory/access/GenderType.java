/*
 * The two gender values, male and female.
 */
package com.huawei.vassistant.phonebase.memory.access;

/**
 * 性别类型
 *
 */
public enum GenderType {
    MALE,
    FEMALE;
}
