/*
 * Wraps a single seconds picker item in a dialog and converts to and from JSON of type
 * "durationStepPicker" with a "seconds" field. The seconds pass through unchanged.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIDurationSecondPickerDlg extends UISingleItemDlg<UIDurationSecondPicker> {

    public UIDurationSecondPickerDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result =  ResponseLogger.createJsonObject("type", "durationStepPicker");
        result.addProperty("seconds", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject jv) {
        String type = GsonUtils.getString(jv, "type");
        if (!"durationStepPicker".equals(type)) {
            return false;
        }

        int sec = GsonUtils.getInt(jv, "seconds");
        // A wrong type or a negative count returns false and leaves the item's value as it was.
        if (sec < 0) {
            return false;
        }

        mTheOnlyItem.setSecond(sec);
        return true;
    }
}
