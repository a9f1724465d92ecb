/*
 * Wraps a single UIRangeMonthDatePicker as a dialog. The confirm button's state comes from the
 * item's own start-before-end check, and onConfirm repeats that check with a toast. Output is
 * tagged "monthdaydatepicker", and incoming values are accepted under that type or
 * "rangedatepicker".
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.CalendarUtil;
import com.huawei.hiscenario.util.ToastHelper;

import java.text.SimpleDateFormat;

public class UIRangeMonthDatePickerDlg extends UISingleItemDlg<UIRangeMonthDatePicker> {
    public UIRangeMonthDatePickerDlg(UIPopupItem pop) {
        super(pop);
    }

    /**
     * Judge if the confirm button can be set clickable.
     */
    @Override
    public boolean canBeConfirmed() {
        return mTheOnlyItem.canDlgBeConfirmed();
    }

    @Override
    public Object getInnerResult() {
        // Built from the item's confirmed fields, so a never-set item yields "0--1" for both days.
        JsonObject result = JsonBuilder.create("type", "monthdaydatepicker");
        result.addProperty("startDay", mTheOnlyItem.mStartMonth + "-" +
                mTheOnlyItem.mStartDay);
        result.addProperty("endDay", mTheOnlyItem.mEndMonth + "-" +
                mTheOnlyItem.mEndDay);
        return result;
    }

    @Override
    public void onConfirm() {
        // Uses the view's current values, because the item's fields only change when it confirms;
        // a start later than the end shows a toast and stops before super.onConfirm.
        String startTime = mTheOnlyItem.getStartTime();
        String endTime = mTheOnlyItem.getEndTime();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        if (CalendarUtil.getStringToDate(startTime, format) - CalendarUtil.getStringToDate(endTime, format) > 0) {
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_start_time_more_than_end_time));
            return;
        }
        super.onConfirm();
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        String type = GsonUtils.getString(value, "type");
        // A "rangedatepicker" value passes this check, but its three-part dates are logged and
        // ignored by setDate while this still returns true.
        if (!("monthdaydatepicker".equals(type) ||
                "rangedatepicker".equals(type))) {
            return false;
        }
        String startDay = GsonUtils.getString(value, "startDay");
        String endDay = GsonUtils.getString(value, "endDay");
        mTheOnlyItem.setDate(startDay, endDay);
        return true;
    }
}
