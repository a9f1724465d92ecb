package com.huawei.vassistant.phoneaction.setting;

/**
 * 信号关键词常量类
 *
 */
public class SignalConstants {
}
