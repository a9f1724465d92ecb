package com.huawei.hiscenario.common.constant;

/**
 * Event names for the event bus. Each value carries the EventBusConst_ prefix.
 */
public interface EventBusConst {
    /**
     * show myskill guide
     */
    String SHOW_MYSKILL_GUIDE = "EventBusConst_SHOW_MYSKILL_GUIDE";
    /**
     * switch phone
     */
    String SWITCH_PHONE = "EventBusConst_SWITCH_PHONE";
    /**
     * scenario edit
     */
    String SCENARIO_EDIT = "EventBusConst_SCENARIO_EDIT";
}
