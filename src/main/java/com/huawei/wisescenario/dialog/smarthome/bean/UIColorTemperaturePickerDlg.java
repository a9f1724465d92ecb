/*
 * Single-item dialog around a UIColorTemperaturePicker that exchanges values as
 * {"type":"colorTemperaturePicker","colorTemperature":int}. A value with any other type string is
 * rejected with false and the picker is left unchanged.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIColorTemperaturePickerDlg extends UISingleItemDlg<UIColorTemperaturePicker> {
    public UIColorTemperaturePickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = ResponseLogger.createJsonObject("type", "colorTemperaturePicker");
        result.addProperty("colorTemperature", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject value) {
        if (!"colorTemperaturePicker".equals(GsonUtils.getString(value, "type"))) {
            return false;
        }
        // The value is stored as given, without clamping to the picker's range.
        int colorTemperature = GsonUtils.getInt(value, "colorTemperature");
        mTheOnlyItem.setColorTemperature(colorTemperature);
        return true;
    }
}
