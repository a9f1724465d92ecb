package com.huawei.wisescenario.dialog.smarthome.bean;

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
