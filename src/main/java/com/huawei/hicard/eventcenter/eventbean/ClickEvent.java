/*
 * Click event: JSON carries only its type and holder parameter.
 */
package com.huawei.hicard.eventcenter.eventbean;

public class ClickEvent extends EventObject {
    private static final String EVENT_TYPE_CLICK = "click";

    @Override
    public String getEventType() {
        return EVENT_TYPE_CLICK;
    }
}
