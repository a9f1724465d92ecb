package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * An item a UIConflictGroup can hold: it loads its own value from the window.
 */
public interface UIConflictItem {
    /**
     * Loads the item's value; true when a value was found and the item counts as checked.
     */
    boolean loadConflictData();
}
