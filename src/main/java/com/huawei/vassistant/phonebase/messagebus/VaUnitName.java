/*
 * Unit addresses on the bus; ALL makes post calls broadcast to every unit.
 */
package com.huawei.vassistant.phonebase.messagebus;

public enum VaUnitName {
    ALL,
    VOICE_UI,
    PLATFORM_UI,
    PHONE_ACTION,
    WAKEUP,
    CALL_CONTROL,
    DRIVEMODE,
    TRANSLATION,
    TEST,
    READER
}
