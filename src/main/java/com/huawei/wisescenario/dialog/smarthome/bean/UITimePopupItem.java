package com.huawei.wisescenario.dialog.smarthome.bean;

import java.util.Objects;

public class UITimePopupItem extends UIPopupItem {
    public UITimePopupItem(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public String getUIResult() {
        // A null result from the sub dialog throws NullPointerException here.
        return Objects.requireNonNull(mSubDlg.getUIResult());
    }
}
