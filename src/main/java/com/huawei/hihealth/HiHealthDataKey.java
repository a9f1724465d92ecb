/*
 * Empty class with no fields or methods to carry data-key values.
 */
package com.huawei.hihealth;

public class HiHealthDataKey {
}
