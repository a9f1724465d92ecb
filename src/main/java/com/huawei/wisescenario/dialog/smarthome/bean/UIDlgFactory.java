package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIPopupItem;

/**
 * An interface to decouple instantiate of UIDlg outside UIDlgWnd
 *
 */
public interface UIDlgFactory {
    /**
     * create a specified UIDlg
     *
     * @param item the specified UI item that requires a UIDlg
     * @return an instance of UIDlg
     */
    UIDlg create(UIPopupItem item);
}
