/*
 * Popup item whose sub dialog must be a UITimePickerDlg, checked at parse time. Its own display
 * result is always empty, and each UI update also refreshes the confirm button.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;

public class UIStartTimePopupItem extends UIPopupItem {
    public UIStartTimePopupItem(UIConflictGroup dlg) {
        super(dlg);
    }

    public UIStartTimePopupItem(UIDlg dlg) {
        super(dlg);
    }

    public UIStartTimePopupItem(UIRadioGroup dlg) {
        super(dlg);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
        // Runs after the superclass binds the row, so the confirm button reflects the current
        // state.
        updateConfirmButton();
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx jState) throws JsonParseException2 {
        super.parseJson(jObj, jState);
        // Any other sub dialog type, including none, fails parsing.
        if (!(mSubDlg instanceof UITimePickerDlg)) {
            throw new JsonParseException2("Sub dlg for UIStartTimePopupItem must be TimePickerDlg");
        }
    }
}
