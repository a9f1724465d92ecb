/*
 * Static helpers for popup items with a radio sub-dialog: onClick runs the given action only when
 * the sub-dialog is a radio dialog with at least one member, and otherwise shows the string
 * resource resId as a toast.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.util.ToastHelper;

public final class UIRadioToastPopupItem {
    private UIRadioToastPopupItem() {
    }

    /**
     * False for any other sub-dialog type, or for a radio dialog whose group has no members.
     */
    public static boolean hasRadioItem(UIPopupItem uIPopupItem) {
        UIDlg subDlg = uIPopupItem.getSubDlg();
        return (subDlg instanceof UIRadioDlg)
                && ((UIRadioDlg) FindBugs.cast(subDlg)).mRadioGroup.mRadioItems.size() > 0;
    }

    public static void onClick(UIPopupItem uIPopupItem, Runnable runnable, int resId) {
        if (hasRadioItem(uIPopupItem)) {
            runnable.run();
        } else {
            ToastHelper.showToast(uIPopupItem.getContext().getString(resId), 1);
        }
    }
}
