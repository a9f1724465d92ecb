/*
 * Connects a single time-picker item to a typed JSON value: type timePicker with hour and minute.
 * It serves both for reading the current choice and for applying an incoming value.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UITimePickerDlg extends UISingleItemDlg<UITimePicker> {
    public UITimePickerDlg(UIPopupItem dlgItem) {
        super(dlgItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject timePicker = ResponseLogger.createJsonObject("type",
                "timePicker");
        timePicker.addProperty("hour", mTheOnlyItem.mHour);
        timePicker.addProperty("minute", mTheOnlyItem.mMinute);
        return timePicker;
    }

    @Override
    public boolean setValueImpl(JsonObject jsonObject) {
        final String type = "timePicker";
        if (!type.equals(GsonUtils.getString(jsonObject, "type"))) {
            return false;
        }
        final int hour = GsonUtils.getInt(jsonObject, "hour");
        if (hour < 0 || hour > 23) {
            return false;
        }
        final int minutes = GsonUtils.getInt(jsonObject, "minute");
        if (minutes < 0 || minutes > 59) {
            return false;
        }
        mTheOnlyItem.setTime(hour, minutes);
        return true;
    }
}
