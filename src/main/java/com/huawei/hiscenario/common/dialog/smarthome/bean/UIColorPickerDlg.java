/*
 * Single-item dialog for a UIColorPicker whose value travels as {"type": "colorPicker", "color":
 * int}. getInnerResult builds that object from the item. setValueImpl accepts only that type and
 * returns false for any other without changing the colour.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.JsonBuilder;

class UIColorPickerDlg extends UISingleItemDlg<UIColorPicker> {

    public UIColorPickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject object = JsonBuilder.newObject("type", "colorPicker");
        object.addProperty("color", mTheOnlyItem.getInnerResult());
        return object;
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        String type = GsonUtils.getString(value, "type");
        if (!"colorPicker".equals(type)) {
            return false;
        }
        int color = GsonUtils.getInt(value, "color");
        mTheOnlyItem.setColor(color);
        return true;
    }
}
