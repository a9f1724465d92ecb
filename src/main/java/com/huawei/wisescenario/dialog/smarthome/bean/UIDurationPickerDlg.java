/*
 * Wraps a single duration picker item in a dialog and translates between it and JSON of type
 * "durationPicker" with a "seconds" field. getInnerResult produces that JSON, and setValueImpl
 * accepts it.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIDurationPickerDlg extends UISingleItemDlg<UIDurationPicker> {
    public UIDurationPickerDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result =  ResponseLogger.createJsonObject("type", "durationPicker");
        result.addProperty("seconds", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject jv) {
        String type = GsonUtils.getString(jv, "type");
        if (!"durationPicker".equals(type)) {
            return false;
        }

        int sec = GsonUtils.getInt(jv, "seconds");
        // Negative durations are rejected and leave the item unchanged; accepted seconds are
        // truncated to minutes by setSeconds.
        if (sec < 0) {
            return false;
        }

        mTheOnlyItem.setSeconds(sec);
        return true;
    }
}
