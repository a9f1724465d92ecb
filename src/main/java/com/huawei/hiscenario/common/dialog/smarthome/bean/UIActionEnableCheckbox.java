/*
 * Checkbox whose checked state is read from and written to the dialog window through its
 * action-enabled callbacks, and which reports each click to its conflict handling. Both results
 * are the checked boolean, while the displayed result is the item's name.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;

public class UIActionEnableCheckbox extends UICheckBox implements UIConflictItem {
    public UIActionEnableCheckbox(UIDlg uiDlg) {
        super(uiDlg);
    }

    public UIActionEnableCheckbox(UIConflictGroup group) {
        super(group);
    }

    @Override
    public Object getInnerResult() {
        return checked;
    }

    @Override
    public Object getResult() {
        return checked;
    }

    @Override
    public String getUIResult() {
        return name;
    }

    /**
     * Asks the dialog window for the stored flag, shows it as the check state, and returns it to
     * the caller.
     */
    @Override
    public boolean loadConflictData() {
        boolean value = getDlgWnd().onLoadActionEnabled(this);
        setChecked(value);
        return value;
    }

    @Override
    public void onClick() {
        // The base click handling runs first, and then the current checked value is passed to
        // onConflictItemChecked.
        super.onClick();
        onConflictItemChecked(checked);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
    }

    @Override
    public void parseJson(JsonObject json, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(json, ctx);
    }

    @Override
    public void saveConflictData(boolean value) {
        // Packs the flag as both the value and the inner value, with the name as display text,
        // then hands the write-back and the flag to the dialog window.
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = this;
        wb.value = value;
        wb.innerValue = value;
        wb.showValue = getUIResult();
        getDlgWnd().onSaveActionEnabled(wb, value);
    }
}
