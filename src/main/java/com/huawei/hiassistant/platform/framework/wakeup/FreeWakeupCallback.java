package com.huawei.hiassistant.platform.framework.wakeup;

/**
 * 免唤醒词模式（FreeWakeupProxy）的唤醒回调
 */
public class FreeWakeupCallback extends WakeupAbilityCallback {
    public FreeWakeupCallback() {
        super("free_wakeup_mode");
    }
}
