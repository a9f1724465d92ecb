package com.huawei.vassistant.wakeup.eventnotification;

/**
 * 唤醒引擎事件上报相关常量
 *
 */
public final class EventConstants {
}
