/*
 * Declares four action kinds as plain constants with no fields or behaviour.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.eca.factory;

public enum ActionType {
    SIMPLIFY,

    WRITE_BACK,

    MORE_CLICK,

    RADIO_CLICK
}
