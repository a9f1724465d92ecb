package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 与云侧的长连接：会话切换时断开
 */
public interface WebsocketAbilityInterface {
    void destroy();
}
