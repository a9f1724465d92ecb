/*
 * Subclasses HiHealthData without adding members; its implicit constructor runs the no-argument
 * HiHealthData constructor.
 */
package com.huawei.hihealthkit.data;

public class HiHealthUserInfoDatas extends HiHealthData {
}
