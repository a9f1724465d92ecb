package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * Implemented by items that react to selection changes in a radio group.
 */
public interface UIRadioItem {
    /**
     * Call in UIRadioGroup.onItemChecked
     **/
    default void onChecked(boolean checked) {
    }
}
