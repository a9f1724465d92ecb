/*
 * A single-choice dialog built around one radio group, whose checked item supplies the hint, the
 * result, the inner result and the displayed text. Parsing accepts a list whose first entry is
 * already a radioGroup, or wraps bare radio entries (or an empty list) in a generated group; the
 * first top-level item is then kept as the group. Loading asks the dialog window for the value of
 * the first drawable item and checks the matching button. Saving writes the checked item's values
 * back for that item and then hands the display text to the window.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;

/**
 * 单选弹框
 */
public class UIRadioDlg extends UIDlg implements UIValueDlg {
    public UIRadioGroup mRadioGroup;

    public UIRadioDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    public UIRadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    @Override
    public String getHint() {
        // With nothing checked the hint is empty; the result getters below likewise give null or
        // an empty string.
        return mRadioGroup.mCheckedItem == null ? "" : mRadioGroup.mCheckedItem.getHint();
    }

    @Override
    public boolean setValue(Object value) {
        return checkItemByValue(value);
    }

    @Override
    public void loadData() {
        // Skipped when there are no drawable items, because the window is asked for the value of
        // the first one.
        if (!mDrawableItems.isEmpty()) {
            checkItemByValue(mDlgWnd.onLoadData(this.getDrawableItem(0)));
        }
    }

    @Override
    public void saveData() {
        final UIWriteBack uiWriteBack = new UIWriteBack();
        uiWriteBack.dlgItem = getDrawableItem(0);
        uiWriteBack.value = getResult();
        uiWriteBack.showValue = getUIResult();
        uiWriteBack.innerValue = getInnerResult();
        // onSaveData receives all three values before onSaveDataDone gets the display text.
        mDlgWnd.onSaveData(uiWriteBack);
        mDlgWnd.onSaveDataDone(uiWriteBack.showValue);
    }

    @Override
    public void saveTreeStateIfRadioDlg() {
        // Children save their state first, recursively, and this dialog's own state is saved last.
        for (final UIDlg child : mChildren) {
            child.saveTreeStateIfRadioDlg();
        }
        saveStateOnConfirm();
    }

    public boolean checkItemByValue(Object value) {
        return mRadioGroup.checkItemByValue(value);
    }

    @Override
    public Object getResult() {
        return mRadioGroup.mCheckedItem == null ? null : mRadioGroup.mCheckedItem.getResult();
    }

    @Override
    public Object getInnerResult() {
        return mRadioGroup.mCheckedItem == null ? null : mRadioGroup.mCheckedItem.getInnerResult();
    }

    @Override
    public String getUIResult() {
        return mRadioGroup.mCheckedItem == null ? "" : mRadioGroup.mCheckedItem.getUIResult();
    }

    @Override
    public void parseDlgItems(JsonObject listJson, UIParseCtx uiParseCtx) throws JsonParseException2 {
        JsonObject uiObj;
        final JsonArray groupItemArray = GsonUtils.getJsonArray(listJson, "list");
        JsonArray radioButtons = groupItemArray;
        if (groupItemArray.size() == 0) {
            // An empty list still gets a generated group, so parseJson has a top-level item to
            // read.
            uiObj = fakeRadioGroup();
        } else {
            final JsonObject firstJsonObj = GsonUtils.getJsonObject(groupItemArray, 0);
            // When the first entry is itself a radioGroup, only that entry is parsed and any later
            // entries are ignored.
            if ("radioGroup".equals(GsonUtils.getString(firstJsonObj, "uiType"))) {
                super.parseDlgItem(firstJsonObj, uiParseCtx);
                return;
            }
            // Otherwise the entries are treated as bare buttons and wrapped in a generated group.
            uiObj = fakeRadioGroup(firstJsonObj, radioButtons);
        }
        super.parseDlgItem(uiObj, uiParseCtx);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uiParseCtx) throws JsonParseException2 {
        super.parseJson(jsonObject, uiParseCtx);
        final UIDlgItem uiDlgItem = getTopLevelItem(0);
        // The cast is unchecked, so a first top-level item of another type throws
        // ClassCastException.
        mRadioGroup = (UIRadioGroup) uiDlgItem;
    }
}
