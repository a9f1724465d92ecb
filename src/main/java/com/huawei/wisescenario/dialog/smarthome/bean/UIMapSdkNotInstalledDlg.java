package com.huawei.wisescenario.dialog.smarthome.bean;

/**
 * Adds no behaviour to UIDlg; only its type differs.
 */
public class UIMapSdkNotInstalledDlg extends UIDlg {
    public UIMapSdkNotInstalledDlg(UIPopupItem item) {
        super(item);
    }
}
