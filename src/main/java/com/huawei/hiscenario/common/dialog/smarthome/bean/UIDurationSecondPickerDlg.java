/*
 * Wraps a single UIDurationSecondPicker as a popup dialog and exchanges its value as a JSON object
 * of type "durationStepPicker" that has a "seconds" field.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UIDurationSecondPickerDlg extends UISingleItemDlg<UIDurationSecondPicker> {
    public UIDurationSecondPickerDlg(UIPopupItem popupItem) {
        super(popupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = JsonBuilder.create("type", "durationStepPicker");
        // Seconds are copied as stored, with no unit conversion, unlike the minute-based duration
        // dialog.
        result.addProperty("seconds", mTheOnlyItem.getInnerResult());
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject value)
            throws GsonUtilException {
        // @formatter:off
        if (!"durationStepPicker".equals(GsonUtils.getString(value, "type"))) {
            // A value of another type leaves the item unchanged.
            return false;
        }
        int seconds = GsonUtils.getInt(value, "seconds");
        if (seconds < 0) {
            // Negative seconds are refused; any other count, 0 included, is handed to the item as
            // is.
            return false;
        }
        mTheOnlyItem.setSecond(seconds);
        // @formatter:on
        return true;
    }
}
