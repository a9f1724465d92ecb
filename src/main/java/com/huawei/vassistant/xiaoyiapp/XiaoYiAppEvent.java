package com.huawei.vassistant.xiaoyiapp;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * The event type string is the constant's name, so the string form of each event is exactly its
 * enum constant name.
 */
public enum XiaoYiAppEvent implements VaEventInterface {
    NONE,
    REMOVE_CARDS_BEFORE,
    UPDATE_AND_SAVE_HISTORY,
    UPDATE_HISTORY,
    UPDATE_AGENT_INFO,
    QUERY_HISTORY;

    /**
     * Finds the event whose type matches the given name.
     *
     * @param name name
     * @return the matching event, or NONE if there is none
     */
    public static XiaoYiAppEvent findEvent(String name) {
        for (XiaoYiAppEvent voiceUiEvent : values()) {
            // The match is case-sensitive, so "UPDATE_HISTORY" matches but "update_history"
            // returns NONE. A null name never equals a type and also yields NONE.
            if (voiceUiEvent.type().equals(name)) {
                return voiceUiEvent;
            }
        }
        return NONE;
    }

    /**
     * type of event
     *
     * @return type of this enum event
     */
    @Override
    public String type() {
        return this.name();
    }
}
