/*
 * Holds a year, month and day for one dialog row and moves them between a DatePickerView, a saved
 * state object and a JSON result. A negative day means no date: getUIResult returns "" and
 * onUpdateUI leaves the view's own date. onUpdateUI binds the view, onDlgConfirm copies its date
 * back and drops it, and onDlgCancel only drops it. saveState and loadState keep the three numbers
 * under mInnerId.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.datepickerview.DatePickerView;

class UIDatePicker extends UIDlgItem {
    int mYear;
    int mMonth;
    /**
     * The day starts at -1, so a new item has no date until setDate, loadState or a confirm sets
     * one.
     */
    int mDay = -1;
    DatePickerView mDatePickerView = FindBugs.nullRef();

    public UIDatePicker(UIDlg parent) {
        super(parent);
    }

    public UIDatePicker(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public int getItemType() {
        return 8;
    }

    /**
     * Every part goes out as a string: a negative part becomes "" and a null or empty week becomes
     * "", so a day of -1 with a null week gives day "" and week "".
     */
    public static JsonObject getResult(int year, int month, int day, String week) {
        JsonObject result = new JsonObject();
        result.addProperty("year", year >= 0 ? Integer.toString(year) : "");
        result.addProperty("month", month >= 0 ? Integer.toString(month) : "");
        result.addProperty("day", day >= 0 ? Integer.toString(day) : "");
        result.addProperty("week", TextUtils.isEmpty(week) ? "" : week);
        return result;
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    @Override
    public String getUIResult() {
        // Only the day is checked; year and month are formatted as stored.
        if (mDay < 0) {
            return "";
        }
        return DateTextFormatter.getInstance().formatYearMonthDay(mYear, mMonth, mDay);
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        // Keys must match those written by saveState.
        JsonObject datePicker = GsonUtils.getJsonObject(state, mInnerId);
        mYear = GsonUtils.getInt(datePicker, "year");
        mMonth = GsonUtils.getInt(datePicker, "month");
        mDay = GsonUtils.getInt(datePicker, "day");
    }

    @Override
    public void onDlgCancel() {
        mDatePickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        // Without a bound view, the stored date stays as it is.
        if (mDatePickerView == null) {
            return;
        }
        mYear = mDatePickerView.getYear();
        mMonth = mDatePickerView.getMonth();
        mDay = mDatePickerView.getDay();
        mDatePickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        mDatePickerView = viewHolder.findView(R.id.datePickerView);
        // A negative day means no stored date, so the view keeps the date it started with.
        if (mDay >= 0) {
            mDatePickerView.setDate(mYear, mMonth, mDay);
        }
    }

    @Override
    public Object getResult() {
        // Week is always null here, so the week field is always "".
        return getResult(mYear, mMonth, mDay, null);
    }

    @Override
    public void parseJson(JsonObject itemJson, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(itemJson, ctx);
    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {
        JsonObject datePicker = new JsonObject();
        // Nested object under mInnerId, with keys that must match loadState.
        GsonUtils.put(state, mInnerId, datePicker);
        GsonUtils.put(datePicker, "year", mYear);
        GsonUtils.put(datePicker, "month", mMonth);
        GsonUtils.put(datePicker, "day", mDay);
    }

    public void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

}
