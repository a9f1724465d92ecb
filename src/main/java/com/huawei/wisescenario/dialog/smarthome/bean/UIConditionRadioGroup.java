package com.huawei.wisescenario.dialog.smarthome.bean;

/**
 * Adds nothing to UIRadioGroup; only its type differs.
 */
public class UIConditionRadioGroup extends UIRadioGroup {
    public UIConditionRadioGroup(UIDlg parent) {
        super(parent);
    }
}
