/*
 * Dialog around one temperature picker that writes it out as
 * {"type":"temperaturePicker","temperature":n} and accepts the same shape back.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UITemperaturePickerDlg extends UISingleItemDlg<UITemperaturePicker> {
    public UITemperaturePickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject o = JsonBuilder.create("type", "temperaturePicker");
        o.addProperty("temperature", mTheOnlyItem.getInnerResult());
        return o;
    }

    @Override
    public boolean setValueImpl(JsonObject jo) throws GsonUtilException {
        if (!"temperaturePicker".equals(GsonUtils.getString(jo, "type"))) {
            return false;
        }
        int temperature = GsonUtils.getInt(jo, "temperature");
        // setTemperature ignores an out-of-range value, but the object still counts as handled.
        mTheOnlyItem.setTemperature(temperature);
        return true;
    }
}
