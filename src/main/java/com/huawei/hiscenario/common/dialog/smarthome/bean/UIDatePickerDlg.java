/*
 * Wraps one UIDatePicker as a dialog whose value JSON has type "datePicker" and numeric year,
 * month and day. setValueImpl accepts only that type and sets the item's date. getInnerResult
 * writes the item's fields back under the same keys.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * For date setting
 */
class UIDatePickerDlg extends UISingleItemDlg<UIDatePicker> {
    public UIDatePickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = JsonBuilder.create("type", "datePicker");
        result.addProperty("year", mTheOnlyItem.mYear);
        result.addProperty("month", mTheOnlyItem.mMonth);
        // Values go out as stored numbers, so an unset day appears as -1 rather than the "" of the
        // item's own result.
        result.addProperty("day", mTheOnlyItem.mDay);
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject valueJson) throws GsonUtilException {
        // Any other type returns false and leaves the item's date unchanged.
        if (!"datePicker".equals(GsonUtils.getString(valueJson, "type"))) {
            return false;
        }

        int year = GsonUtils.getInt(valueJson, "year");
        int month = GsonUtils.getInt(valueJson, "month");
        int day = GsonUtils.getInt(valueJson, "day");
        mTheOnlyItem.setDate(year, month, day);
        return true;
    }
}
