/*
 * Popup item for choosing a start time that shows no text of its own and refreshes the confirm
 * button whenever it is redrawn. It rejects at parse time any configuration whose sub-dialog is
 * not a UITimePickerDlg, so later code can rely on a time picker sitting behind it.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;

class UIStartTimePopupItem extends UIPopupItem {
    public UIStartTimePopupItem(UIDlg parent) {
        super(parent);
    }

    public UIStartTimePopupItem(UIConflictGroup parent) {
        super(parent);
    }

    public UIStartTimePopupItem(UIRadioGroup parent) {
        super(parent);
    }


    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
        updateConfirmButton();
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);
        if (!(mSubDlg instanceof UITimePickerDlg)) {
            throw new GsonUtilException("Sub dlg for UIStartTimePopupItem must be TimePickerDlg");
        }
    }
}
