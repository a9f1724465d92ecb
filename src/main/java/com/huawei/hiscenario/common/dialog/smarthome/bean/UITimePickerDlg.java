/*
 * Single-item dialog wrapping a UITimePicker. It reports the time as a JSON object of type
 * "timePicker". It accepts only that type, with hour 0–23 and minute 0–59. For example, hour 7 and
 * minute 30 sets 07:30, while hour 24 is rejected and leaves the item unchanged.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UITimePickerDlg extends UISingleItemDlg<UITimePicker> {
    public UITimePickerDlg(UIPopupItem theParent) {
        super(theParent);
    }

    @Override
    public Object getInnerResult() {
        JsonObject result = JsonBuilder.build("type", "timePicker");
        // Reads the raw fields, so an item whose time was never set reports hour -1.
        result.addProperty("hour", mTheOnlyItem.mHour);
        result.addProperty("minute", mTheOnlyItem.mMinute);
        return result;
    }

    @Override
    public boolean setValueImpl(JsonObject theValue) throws GsonUtilException {
        String type = GsonUtils.getString(theValue, "type");
        if (!"timePicker".equals(type)) {
            return Boolean.FALSE;
        }

        int hour = GsonUtils.getInt(theValue, "hour");
        if ((hour < 0) || (hour > 23)) {
            return Boolean.FALSE;
        }

        int minute = GsonUtils.getInt(theValue, "minute");
        if ((minute < 0) || (minute > 59)) {
            return Boolean.FALSE;
        }

        mTheOnlyItem.setTime(hour, minute);
        return Boolean.TRUE;
    }
}
