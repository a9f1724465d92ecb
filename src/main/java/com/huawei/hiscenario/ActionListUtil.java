package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns editing of the detail's action list on or off.
 */
public final class ActionListUtil {
    private ActionListUtil() {
    }

    public static void setEditable(RecyclerView actionList, boolean editable) {
        if (actionList != null) {
            actionList.setEnabled(editable);
        }
    }
}
