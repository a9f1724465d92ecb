/*
 * Radio group whose selection is restored from event data supplied by the dialog window, and whose
 * choice is saved as conflict data.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlgItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIRadioGroup;

public class UIEventRadioGroup extends UIRadioGroup {

    public UIEventRadioGroup(UIDlg parent) {
        super(parent);
    }

    @Override
    public void loadData() {
        for (UIDlgItem it : mRadioItems) {
            Object value = getDlgWnd().onLoadEventData(it);
            // The "event_no_path" sentinel makes the item's own value the one tested. Only the
            // first matching item is checked and has its sub-items loaded.
            if ("event_no_path".equals(value)) {
                value = it.getValue();
            }
            if (checkItemByValue(value, it)) {
                loadSubItemData();
                break;
            }
        }
    }

    @Override
    public void saveData() {
        saveAsConflictData();
    }

}
