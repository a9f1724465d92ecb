/*
 * Wraps a single UIRangeDatePicker as a dialog. It tags the item's confirmed dates with type
 * "rangedatepicker" for output and accepts incoming values only when they carry that type.
 * Confirmation is blocked with a toast while the picker's start date is later than its end date.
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

public class UIRangeDatePickerDlg extends UISingleItemDlg<UIRangeDatePicker> {
    public UIRangeDatePickerDlg(UIPopupItem pop) {
        super(pop);
    }

    @Override
    public Object getInnerResult() {
        // Built from the item's confirmed fields, not from the live view, so it reflects the last
        // confirm or the last loaded value.
        JsonObject result = JsonBuilder.create("type", "rangedatepicker");
        result.addProperty("startDay", mTheOnlyItem.mStartYear + "-" +
                mTheOnlyItem.mStartMonth + "-" +
                mTheOnlyItem.mStartDay);
        result.addProperty("endDay", mTheOnlyItem.mEndYear + "-" +
                mTheOnlyItem.mEndMonth + "-" +
                mTheOnlyItem.mEndDay);
        return result;
    }

    @Override
    public void onConfirm() {
        // Takes the view's values because the item's fields have not yet been updated from the
        // view at this point.
        String startTime = mTheOnlyItem.getStartTime();
        String endTime = mTheOnlyItem.getEndTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Both "year-month-day" strings are parsed with yyyy-MM-dd; a positive difference means
        // the start is later, while equal dates pass.
        if (CalendarUtil.getStringToDate(startTime, format) - CalendarUtil.getStringToDate(endTime, format) > 0) {
            ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_start_time_more_than_end_time));
            return;
        }
        super.onConfirm();
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        // Returning false tells the caller the value is not of this dialog's type and nothing was
        // set.
        if (!"rangedatepicker".equals(GsonUtils.getString(value, "type"))) {
            return false;
        }
        String startDay = GsonUtils.getString(value, "startDay");
        String endDay = GsonUtils.getString(value, "endDay");
        mTheOnlyItem.setDate(startDay, endDay);
        return true;
    }
}
