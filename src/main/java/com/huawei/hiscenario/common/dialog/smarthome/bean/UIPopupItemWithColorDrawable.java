/*
 * Popup item with its own item type code that reads the name and separator options with the same
 * defaults as UIPopupItem.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

public class UIPopupItemWithColorDrawable extends UIPopupItem {

    public UIPopupItemWithColorDrawable(UIDlg uIDlg) {
        super(uIDlg);
    }

    @Override
    public int getItemType() {
        return 18;
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        super.onUpdateUI(holder);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        // The defaults are true for showing the name and "-" for the separator, the same as the
        // parent's.
        this.mAddNameToUIResult = GsonUtils.optBoolean(jsonObject, "addNameToUIResult", true);
        this.mUIResultSeparator = GsonUtils.optString(jsonObject, "uiResultSeparator", "-");
        parseSubDlg(jsonObject, uIParseCtx);
    }

    public UIPopupItemWithColorDrawable(UIRadioGroup uIRadioGroup) {
        super(uIRadioGroup);
    }

    public UIPopupItemWithColorDrawable(UIConflictGroup uIConflictGroup) {
        super(uIConflictGroup);
    }
}
