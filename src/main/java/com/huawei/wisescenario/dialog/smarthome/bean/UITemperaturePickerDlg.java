/*
 * Single-item dialog for UITemperaturePicker. It reads and writes
 * {"type":"temperaturePicker","temperature":n}, so getInnerResult output can be passed back to
 * setValueImpl.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UITemperaturePickerDlg extends UISingleItemDlg<UITemperaturePicker> {
    public UITemperaturePickerDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public boolean setValueImpl(JsonObject jValue) {
        // Rejects objects of any other type with false.
        if (!"temperaturePicker".equals(GsonUtils.getString(jValue, "type"))) {
            return false;
        }

        int progress = GsonUtils.getInt(jValue, "temperature");
        // An out-of-range temperature is accepted here but ignored by setTemperature.
        mTheOnlyItem.setTemperature(progress);
        return true;
    }

    @Override
    public Object getInnerResult() {
        JsonObject jInnerResult = ResponseLogger.createJsonObject("type", "temperaturePicker");
        jInnerResult.addProperty("temperature", mTheOnlyItem.getInnerResult());
        return jInnerResult;
    }
}
