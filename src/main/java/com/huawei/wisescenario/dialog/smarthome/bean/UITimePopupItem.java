/*
 * A popup item whose display text is its sub-dialog's; a null text throws NullPointerException
 * instead of being shown.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import java.util.Objects;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItem;

public class UITimePopupItem extends UIPopupItem {
    public UITimePopupItem(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public String getUIResult() {
        return Objects.requireNonNull(getSubDlg().getUIResult());
    }
}
