/*
 * Defines the event names exchanged on the message bus for the call assistant, with each type
 * string equal to the constant's name and a reverse lookup from a string.
 */
package com.huawei.vassistant.callassistant;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * 消息通知
 *
 */
public enum CallAssistantEvent implements VaEventInterface {
    NONE,
    INIT_ASR_ABILITY,
    ASR_ABILITY_HAS_INIT,
    ADD_OR_UPDATE_ASR_RESULT,
    SHOW_ASR_RESULT,
    ASR_ABILITY_ERROR,
    START_ANSWER_AUDIO_RECORDING,
    RELEASE_ANSWER_AUDIO_RECORDING,
    START_CALL_RECORDING,
    STOP_RECORDING,
    PAUSE_CALL_ASSISTANT,
    CALL_ACTIVE,
    START_SPEAK,
    STOP_SPEAK,
    ENTER_AUTO_ANSWER,
    ENTER_MANUAL_ANSWER,
    AUDIO_STATE_CHANGE,
    STOP_ITEM_ANIMATOR,
    SERVICE_DESTROY,
    NET_ERROR,
    REMOVE_WAITING_CHIPS;

    @NonNull
    @Override
    public String type() {
        // The key handlers register under is the constant name, so renaming a constant changes
        // which messages reach its handler.
        return name();
    }

    /**
     * 根据type匹配
     *
     * @param type 类型字符串
     * @return 匹配到的事件，否则返回NONE
     */
    public static CallAssistantEvent findEvent(String type) {
        // Linear scan over values(); an unknown or null string yields NONE rather than null, since
        // equals(null) is false.
        for (CallAssistantEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }
}
