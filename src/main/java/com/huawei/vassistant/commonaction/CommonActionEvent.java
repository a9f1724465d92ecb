/*
 * Defines the message-bus events of this package: each event's type() is its constant name, and
 * findEvent maps a type string back to its constant, returning NONE for unknown or null strings.
 */
package com.huawei.vassistant.commonaction;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

public enum CommonActionEvent implements VaEventInterface {
    NONE, REFRESH_CARD_DATA;

    public static CommonActionEvent findEvent(String type) {
        for (CommonActionEvent event : CommonActionEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    @Override
    public String type() {
        return name();
    }

}
