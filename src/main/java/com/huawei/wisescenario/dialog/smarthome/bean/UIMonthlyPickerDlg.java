/*
 * Dialog wrapping a single monthly picker. It formats the chosen day for display and round-trips
 * it as a typed JSON object.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.DayOfMonthFormatter;
import com.huawei.hiscenario.common.util.GsonUtils;

public class UIMonthlyPickerDlg extends UISingleItemDlg<UIMonthlyPicker> {

    public UIMonthlyPickerDlg(UIPopupItem item) {
        super(item);
    }

    @Override
    public String getUIResult() {
        return DayOfMonthFormatter.format(getContext(), mTheOnlyItem.mDay);
    }

    @Override
    public Object getInnerResult() {
        JsonObject ret = new JsonObject();
        // E.g. day 15 produces {"type":"monthlyPicker","day":15}, which is the shape setValueImpl
        // accepts.
        ret.addProperty("type", "monthlyPicker");
        ret.addProperty("day", mTheOnlyItem.mDay);
        return ret;
    }

    @Override
    public boolean setValueImpl(JsonObject value) {
        // Any other type tag is refused with false, and the day is left as it was.
        if (!"monthlyPicker".equals(GsonUtils.getString(value, "type"))) {
            return false;
        }
        int day = GsonUtils.getInt(value, "day");
        mTheOnlyItem.setDay(day);

        return true;
    }
}
