/*
 * Wraps a single UIDurationPicker as a popup dialog and converts its value to and from a JSON
 * object of type "durationPicker" that carries a "seconds" field.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UIDurationPickerDlg extends UISingleItemDlg<UIDurationPicker> {
    public UIDurationPickerDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = JsonBuilder.create("type", "durationPicker");
        // The item reports seconds, so 5 stored minutes are written as 300.
        result.addProperty("seconds", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject value)
            throws GsonUtilException {
        // @formatter:off
        if (!"durationPicker".equals(GsonUtils.getString(value, "type"))) {
            // A value of another type is rejected without touching the item.
            return false;
        }
        int seconds = GsonUtils.getInt(value, "seconds");
        // Negative durations are rejected and leave the item unchanged.
        if (seconds < 0) {
            return false;
        }
        // setSeconds cuts the seconds to whole minutes, so 300 becomes 5 minutes and 59 becomes 0.
        mTheOnlyItem.setSeconds(seconds);
        // @formatter:on
        return true;
    }
}
