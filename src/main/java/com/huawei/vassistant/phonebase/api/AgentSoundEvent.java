/*
 * Defines the message-bus events for agent voice handling, including GET_VOICE_LIST, which
 * AgentSoundTtsManager sends with the fetched voice list.
 */
package com.huawei.vassistant.phonebase.api;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * 第三方智能体声音事件
 */
public enum AgentSoundEvent implements VaEventInterface {
    /**
     * none
     */
    NONE,
    /**
     * 智能体初始化开始
     */
    AGENT_INIT_BEGIN,

    /**
     * 初始化sdk
     */
    INIT_SDK,

    /**
     * 智能体TTS引擎释放TTSCloudManager
     */
    RELEASE,

    /**
     * 更新选中音色列表
     */
    SELECT_ITEM,

    /**
     * 拉取音色列表
     */
    GET_VOICE_LIST;

    @NonNull
    @Override
    public String type() {
        return name();
    }

    /**
     * 获取事件
     *
     * @param type 类型
     * @return 事件
     */
    public static AgentSoundEvent findEvent(String type) {
        // Compares against each constant's name in declaration order; null or a differently cased
        // string such as "get_voice_list" yields NONE.
        for (AgentSoundEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }
}
