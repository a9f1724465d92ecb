/*
 * Dialog with no behaviour beyond its UIDlg base, built from a popup item.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItem;

public class UIMapSdkNotInstalledDlg extends UIDlg {
    public UIMapSdkNotInstalledDlg(UIPopupItem item) {
        super(item);
    }
}
