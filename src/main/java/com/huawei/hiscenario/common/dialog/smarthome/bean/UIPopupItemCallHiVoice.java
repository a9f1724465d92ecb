/*
 * Popup item whose visible result is its own hint text and whose inner data is an input array
 * supplied through setInputs. Clicking it opens a page by the item's id, not the sub-dialog.
 * Inside a radio or conflict group, unchecking clears the hint. Its state and inner result both
 * wrap the array as {"input": array}.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

public class UIPopupItemCallHiVoice extends UIPopupItem implements UIConflictItem, UIRadioItem {
    JsonArray jsonArray;

    public UIPopupItemCallHiVoice(UIDlg uIDlg) {
        super(uIDlg);
    }

    @Override
    public void clearForConflict() {
        this.hint = "";
    }

    /**
     * A new object is built on each call. Before setInputs runs, the array is null, and Gson
     * stores that as JSON null.
     */
    @Override
    public Object getInnerResult() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("input", this.jsonArray);
        return jsonObject;
    }

    @Override
    public int getItemType() {
        return 27;
    }

    /**
     * getResult and getUIResult both return the hint, so both are empty once the item has been
     * cleared.
     */
    @Override
    public Object getResult() {
        return this.hint;
    }

    @Override
    public String getUIResult() {
        return this.hint;
    }

    @Override
    public boolean loadConflictData() {
        return false;
    }

    /**
     * Only unchecking acts. Checking leaves the hint as it is.
     */
    @Override
    public void onChecked(boolean checked) {
        if (!checked) {
            clearForConflict();
        }
    }

    @Override
    public void onClick() {
        getDlgWnd().showPage(getId());
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        updateUIName(baseViewHolder);
        updateUIHint(baseViewHolder);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
        parseSubDlg(jsonObject, uIParseCtx);
    }

    /**
     * The wrapped input array is stored under this item's inner id.
     */
    @Override
    public void saveState(JsonObject jsonObject) throws GsonUtilException {
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.add("input", this.jsonArray);
        GsonUtils.put(jsonObject, this.mInnerId, jsonObject2);
    }

    public void setInputs(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public UIPopupItemCallHiVoice(UIRadioGroup uIRadioGroup) {
        super(uIRadioGroup);
    }

    public UIPopupItemCallHiVoice(UIConflictGroup uIConflictGroup) {
        super(uIConflictGroup);
    }
}
