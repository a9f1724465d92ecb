/*
 * Abstract base for commands that implements Executable without adding behavior, and nests a
 * seven-value Type enum naming command kinds.
 */
package com.huawei.hiscenario.ui.fragment.mine.viewmodel.command;

import com.huawei.hiscenario.Executable;

public abstract class Command implements Executable {
    public enum Type {
        ADD_ONE,
        INDIVIDUAL_UPDATE,
        INIT_TOGGLE_SWITCH_SUCCESS,
        INIT_TOGGLE_SWITCH_FAILURE,
        UPDATE_ORDER_SUCCESS,
        UPDATE_ORDER_FAILURE,
        REORDER
    }
}
