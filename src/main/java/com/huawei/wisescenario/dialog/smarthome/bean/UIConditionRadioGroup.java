/*
 * Radio group subtype with no behaviour of its own; it only passes its parent dialog to
 * UIRadioGroup.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;

public class UIConditionRadioGroup extends UIRadioGroup {
    public UIConditionRadioGroup(UIDlg parent) {
        super(parent);
    }
}
