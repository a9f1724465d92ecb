package com.huawei.vassistant.systemtips.utils;

/**
 * 常量类
 */
public class TipConstants {
}
