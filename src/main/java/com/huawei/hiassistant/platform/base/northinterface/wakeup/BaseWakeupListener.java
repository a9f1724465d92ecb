package com.huawei.hiassistant.platform.base.northinterface.wakeup;

/**
 * 唤醒引擎的回调
 */
public interface BaseWakeupListener {
}
