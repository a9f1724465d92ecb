/*
 * A checkbox that acts as a conflict-group member and records whether an action is enabled,
 * reading and writing that flag through the dialog window rather than through its own JSON state.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;

public class UIActionEnableCheckbox extends UICheckBox implements UIConflictItem {
    public UIActionEnableCheckbox(UIDlg dlg) {
        super(dlg);
    }

    public UIActionEnableCheckbox(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    /**
     * Packs the flag z as both value and innerValue, with the item's name as the shown text, and
     * hands it to the dialog window together with z.
     */
    @Override
    public void saveConflictData(boolean z) {
        UIWriteBack uIWriteBack = new UIWriteBack();
        uIWriteBack.dlgItem = this;
        uIWriteBack.value = Boolean.valueOf(z);
        uIWriteBack.innerValue = Boolean.valueOf(z);
        uIWriteBack.showValue = getUIResult();
        getDlgWnd().onSaveActionEnabled(uIWriteBack, z);
    }

    @Override
    public boolean loadConflictData() {
        boolean onLoadActionEnabled = getDlgWnd().onLoadActionEnabled(this);
        setChecked(onLoadActionEnabled);
        return onLoadActionEnabled;
    }

    /**
     * The base click toggles checked first, so the conflict group is told the new state.
     */
    @Override
    public void onClick() {
        super.onClick();
        onConflictItemChecked(this.checked);
    }

    @Override
    public String getUIResult() {
        return this.name;
    }

    /**
     * Both results are the checked flag boxed as a Boolean.
     */
    @Override
    public Object getInnerResult() {
        return Boolean.valueOf(this.checked);
    }

    @Override
    public Object getResult() {
        return Boolean.valueOf(this.checked);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws JsonParseException2 {
        super.parseJson(jsonObject, uIParseCtx);
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        super.onUpdateUI(baseViewHolder);
    }
}
