/*
 * Dialog with one UICustomInputViewItem for a typed number. setValue hands the raw value to the
 * item, and getResult returns the item's scaled number. parseDlgItems chooses how the item list is
 * parsed from the first entry's uiType.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

// 自定义弹框
public class UICustomInputDlg extends UISingleItemDlg<UICustomInputViewItem> implements UIValueDlg {

    public UICustomInputDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getResult() {
        return mTheOnlyItem.getResult();
    }

    /**
     * Always reports success; the value is stored as given and only parsed when the item is shown
     * or its text is built.
     */
    @Override
    public boolean setValue(Object value) {
        mTheOnlyItem.setValue(value);
        return true;
    }

    @Override
    public boolean setValueImpl(JsonObject itemJson) throws GsonUtilException {
        // Only the type tag is checked and no fields are read, so the item's value arrives through
        // setValue instead.
        String type = GsonUtils.getString(itemJson, "type");
        if (!"customInput".equals(type)) {
            return false;
        }

        return true;
    }

    @Override
    public void parseDlgItems(JsonObject itemsJson, UIParseCtx ctx) throws GsonUtilException {
        JsonArray list = GsonUtils.getJsonArray(itemsJson, "list");
        // An empty list leaves the dialog without items.
        if (list.size() == 0) {
            return;
        }
        JsonObject firstItem = GsonUtils.getJsonObject(list, 0);
        String uiType = GsonUtils.getString(firstItem, "uiType");
        // A first entry of uiType "radio" turns the whole list into one synthetic radio group.
        // "customInput" parses only the first entry and ignores the rest. Any other type falls
        // back to base parsing of the full object.
        if ("radio".equals(uiType)) {
            super.parseDlgItem(UIDlg.fakeRadioGroup(firstItem, list), ctx);
            return;
        } else if ("customInput".equals(uiType)) {
            super.parseDlgItem(firstItem, ctx);
            return;
        }
        super.parseDlgItems(itemsJson, ctx);
    }
}
