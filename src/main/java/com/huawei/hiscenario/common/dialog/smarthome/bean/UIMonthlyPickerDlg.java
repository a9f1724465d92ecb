/*
 * Dialog wrapping a single UIMonthlyPicker. It converts the picker's day to and from a {"type":
 * "monthlyPicker", "day": n} object and shows it as a calendar day string.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.util.CalendarUtil;

class UIMonthlyPickerDlg extends UISingleItemDlg<UIMonthlyPicker> {
    public UIMonthlyPickerDlg(UIPopupItem ownerPopupItem) {
        super(ownerPopupItem);
    }

    @Override
    public Object getInnerResult() {
        JsonObject jsonObject = JsonBuilder.create("type", "monthlyPicker");
        jsonObject.addProperty("day", mTheOnlyItem.mDay);
        return jsonObject;
    }

    @Override
    public String getUIResult() {
        return CalendarUtil.getCalendayDay(getContext(), mTheOnlyItem.mDay);
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        // A value of any other type is declined by returning false, and the picker's day is left
        // unchanged.
        if (!"monthlyPicker".equals(GsonUtils.getString(value, "type"))) {
            return false;
        }
        int day = GsonUtils.getInt(value, "day");
        mTheOnlyItem.setDay(day);
        return true;
    }
}
