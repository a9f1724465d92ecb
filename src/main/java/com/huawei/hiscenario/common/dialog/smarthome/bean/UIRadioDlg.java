/*
 * Wraps a single radio group as a dialog: after parsing, the first top-level item is taken as the
 * radio group, and every result, hint and value query is answered by that group's checked item.
 * loadData asks the dialog window for the stored value and checks the matching item; saveData
 * collects the checked item's results into a write-back and passes it to the window.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

public class UIRadioDlg extends UIDlg implements UIValueDlg {
    UIRadioGroup mRadioGroup;

    public UIRadioDlg(UIPopupItem uiPopupItem_) {
        super(uiPopupItem_);
    }

    public boolean checkItemByValue(Object value_) {
        return mRadioGroup.checkItemByValue(value_);
    }

    @Override
    public String getHint() {
        UIDlgItem uiDlgItem = mRadioGroup.mCheckedItem;
        // With nothing checked the text getters return "" and the result getters return null,
        // giving callers an empty selection.
        return uiDlgItem == null ? "" : uiDlgItem.getHint();
    }

    @Override
    public Object getInnerResult() {
        UIDlgItem uiDlgItem = mRadioGroup.mCheckedItem;
        return uiDlgItem == null ? null : uiDlgItem.getInnerResult();
    }

    public UIRadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    @Override
    public Object getResult() {
        UIDlgItem uiDlgItem = mRadioGroup.mCheckedItem;
        return uiDlgItem == null ? null : uiDlgItem.getResult();
    }

    @Override
    public String getUIResult() {
        UIDlgItem uiDlgItem = mRadioGroup.mCheckedItem;
        return uiDlgItem == null ? "" : uiDlgItem.getUIResult();
    }

    @Override
    public void loadData() {
        if (!mDrawableItems.isEmpty()) {
            // The window is asked for the value belonging to the first drawable item, and the
            // radio item matching it is checked; with no drawable items nothing is loaded.
            Object value = mDlgWnd.onLoadData(getDrawableItem(0));
            checkItemByValue(value);
        }
    }

    @Override
    public void parseDlgItems(JsonObject jsonObject, UIParseCtx parseCtx_) throws GsonUtilException {
        JsonArray jsonArray = GsonUtils.getJsonArray(jsonObject, "list");
        // Three shapes are accepted: an empty list becomes an empty fake group, a list whose first
        // entry is already a "radioGroup" is parsed as is, and any other list is wrapped whole in
        // a fake group; only the first entry's uiType decides.
        if (jsonArray.size() == 0) {
            super.parseDlgItem(fakeRadioGroup(), parseCtx_);
            return;
        }
        JsonObject dlgItem = GsonUtils.getJsonObject(jsonArray, 0);
        String uiType = GsonUtils.getString(dlgItem, "uiType");
        if ("radioGroup".equals(uiType)) {
            super.parseDlgItem(dlgItem, parseCtx_);
            return;
        }
        super.parseDlgItem(fakeRadioGroup(dlgItem, jsonArray), parseCtx_);
    }

    @Override
    public void parseJson(JsonObject jsonObject_, UIParseCtx parseCtx_) throws GsonUtilException {
        super.parseJson(jsonObject_, parseCtx_);
        // The cast assumes the first top-level item is a UIRadioGroup; any other type throws
        // ClassCastException.
        mRadioGroup = (UIRadioGroup) getTopLevelItem(0);
    }

    // Callback to be override.
    @Override
    public void saveData() {
        // onSaveData receives the whole write-back before onSaveDataDone gets only the display
        // text.
        UIWriteBack uiWriteBack = new UIWriteBack();
        uiWriteBack.dlgItem = getDrawableItem(0);
        uiWriteBack.value = getResult();
        uiWriteBack.showValue = getUIResult();
        uiWriteBack.innerValue = getInnerResult();

        // savedata
        mDlgWnd.onSaveData(uiWriteBack);

        // savedatadone
        mDlgWnd.onSaveDataDone(uiWriteBack.showValue, null);
    }

    @Override
    public void saveTreeStateIfRadioDlg() {
        // Children save their own tree state first, then this dialog saves its state.
        for (UIDlg child : mChildren) {
            child.saveTreeStateIfRadioDlg();
        }

        saveStateOnConfirm();
    }

    @Override
    public boolean setValue(Object value_) {
        return checkItemByValue(value_);
    }
}
