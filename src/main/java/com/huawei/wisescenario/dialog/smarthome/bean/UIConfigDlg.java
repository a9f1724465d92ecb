/*
 * Dialog that parses its "list" array of items and does nothing for an empty list. When the first
 * entry's uiType is "radio", fakeRadioGroup rewrites the whole list into one radio group object,
 * which is parsed as a single item; otherwise the list is handled by the parent's parseDlgItems.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIConfigDlg extends UIDlg {
    public UIConfigDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public void parseDlgItems(JsonObject jsonUIDlg, UIParseCtx ctx) throws JsonParseException2 {
        JsonArray list = GsonUtils.getJsonArray(jsonUIDlg, "list");
        int listCount = list.size();
        if (listCount == 0) {
            return;
        }

        JsonObject firstItem = GsonUtils.getJsonObject(list, 0);
        String firstUiType = GsonUtils.getString(firstItem, "uiType");
        // The comparison is case-sensitive, so "Radio" falls through to normal list parsing.
        if ("radio".equals(firstUiType)) {
            // list的第一个字段为 radio 时，判定为单选问题对话框
            jsonUIDlg = fakeRadioGroup(firstItem, list);
            super.parseDlgItem(jsonUIDlg, ctx);
            return;
        }
        super.parseDlgItems(jsonUIDlg, ctx);
    }
}
