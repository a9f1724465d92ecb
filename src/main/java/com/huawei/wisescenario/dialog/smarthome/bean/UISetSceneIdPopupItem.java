/*
 * Conflict popup item whose click goes through UIRadioToastPopupItem.onClick with a "not set"
 * string resource. The superclass click runs only through the callback passed there.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioToastPopupItem;

public class UISetSceneIdPopupItem extends UIConflictPopupItem {
    public UISetSceneIdPopupItem(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    @Override
    public void onClick() {
        UIRadioToastPopupItem.onClick(this, () -> {
            // The callback keeps the normal conflict-popup click behaviour, deferred to the
            // helper.
            super.onClick();
        }, R.string.hiscenario_setting_not_set);
    }
}
