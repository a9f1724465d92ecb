/*
 * Single-item dialog around a UIColorPicker that exchanges values as
 * {"type":"colorPicker","color":int}. setValueImpl returns false for any other type string and
 * leaves the color as it was.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIColorPickerDlg extends UISingleItemDlg<UIColorPicker> {
    public UIColorPickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = ResponseLogger.createJsonObject("type", "colorPicker");
        result.addProperty("color", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject value) {
        if (!"colorPicker".equals(GsonUtils.getString(value, "type"))) {
            return false;
        }

        int color = GsonUtils.getInt(value, "color");
        mTheOnlyItem.setColor(color);
        return true;
    }
}
