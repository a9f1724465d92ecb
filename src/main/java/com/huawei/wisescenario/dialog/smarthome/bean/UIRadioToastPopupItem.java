/*
 * Static helpers that open a popup entry's sub-dialog only when there is something to choose and
 * show a toast otherwise.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.FindBugs;

public final class UIRadioToastPopupItem {
    /**
     * True only when the sub-dialog is a radio dialog whose group holds at least one entry.
     */
    public static boolean hasRadioItem(UIPopupItem popupItem) {
        UIDlg subDlg = popupItem.getSubDlg();
        if (subDlg instanceof UIRadioDlg) {
            UIRadioDlg radioDlg = FindBugs.cast(subDlg);
            if (radioDlg.mRadioGroup.mRadioItems.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * resId names the toast text shown instead of running defaultClick when there is nothing to
     * choose.
     */
    public static void onClick(UIPopupItem popupItem, Runnable defaultClick, int resId) {
        if (hasRadioItem(popupItem)) {
            defaultClick.run();
        } else {
            ToastHelper.showToast(popupItem.getContext().getString(resId), 1);
        }
    }
}
