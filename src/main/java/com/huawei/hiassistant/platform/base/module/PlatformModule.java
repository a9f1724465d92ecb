package com.huawei.hiassistant.platform.base.module;

/**
 * 平台内的模块，作为数据总线消息的发送方与接收方
 */
public enum PlatformModule {
    DATA_ACQUISITION,
    DATA_PROCESS,
    INTENTION_UNDERSTAND,
    INTENTION_HANDLER,
    INTENTION_EXECUTOR,
    NORTH_INTERFACE,
    ASSISTANT_CONTROLLER,
    ASSISTANT_COMMANDER,
    WAKE_UP,
    ALL
}
