/*
 * Exposes the single color-temperature picker item as a dialog value of the form {"type":
 * "colorTemperaturePicker", "colorTemperature": kelvin}. setValueImpl accepts only values carrying
 * that same type tag, so the output of getInnerResult can be fed back in.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * A UI dialog for color temperature control
 *
 */
class UIColorTemperaturePickerDlg extends UISingleItemDlg<UIColorTemperaturePicker> {
    public UIColorTemperaturePickerDlg(UIPopupItem owner) {
        super(owner);
    }

    @Override
    public Object getInnerResult() {
        JsonObject jo = new JsonObject();
        jo.addProperty("type", "colorTemperaturePicker");
        jo.addProperty("colorTemperature", mTheOnlyItem.getInnerResult());
        return jo;
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        if (!"colorTemperaturePicker".equals(GsonUtils.getString(value, "type"))) {
            // A value of another type is rejected, and the item keeps its current temperature.
            return false;
        }
        int colorTemperature = GsonUtils.getInt(value, "colorTemperature");
        mTheOnlyItem.setColorTemperature(colorTemperature);
        return true;
    }
}
