package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.FindBugs;

/**
 * A popup row whose sub-dialog is always a UICheckDlg. The casts of mSubDlg in UICheckDlg depend
 * on this.
 */
public class UICheckPopupItem extends UIPopupItem {
    public UICheckPopupItem(UIDlg parent) {
        super(parent);
    }

    /**
     * canBeConfirmed 的孩子层
     */
    @Override
    public boolean canDlgBeConfirmed() {
        // Calls canBeConfirmedImpl directly, so the nested dialog's limit still applies despite
        // the shortcut in canBeConfirmed.
        UICheckDlg uiCheckDlg = FindBugs.cast(mSubDlg);
        return uiCheckDlg.canBeConfirmedImpl();
    }

    @Override
    public UIDlg newSubDlg(JsonObject dialog) {
        return new UICheckDlg(this);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        updateUIName(holder);
        updateUIHint(holder);
    }
}
