package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;

/**
 * Dialog of config rows. A list whose first entry is a "radio" is one radio group.
 */
public class UIConfigDlg extends UIDlg {
    public UIConfigDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public void parseDlgItems(JsonObject jsonUIDlg, UIParseCtx ctx) throws GsonUtilException {
        JsonArray list = GsonUtils.getJsonArray(jsonUIDlg, "list");
        if (list.size() == 0) {
            return;
        }
        JsonObject firstItem = GsonUtils.getJsonObject(list, 0);
        if ("radio".equals(GsonUtils.getString(firstItem, "uiType"))) {
            super.parseDlgItem(fakeRadioGroup(firstItem, list), ctx);
            return;
        }
        super.parseDlgItems(jsonUIDlg, ctx);
    }

    /**
     * The top-level dialog reports the end of the save with the rows' texts.
     */
    @Override
    public void saveData() {
        super.saveData();
        if (!hasParent()) {
            mDlgWnd.onSaveDataDone(getUIResult(), null);
        }
    }

    /**
     * The non-empty texts of the top-level rows, joined by commas.
     */
    @Override
    public String getUIResult() {
        StringBuilder sb = new StringBuilder();
        for (UIDlgItem item : mTopLevelItems) {
            String text = item.getUIResult();
            if (text != null && !text.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(getString(R.string.hiscenario_comma));
                }
                sb.append(text);
            }
        }
        return sb.toString();
    }
}
