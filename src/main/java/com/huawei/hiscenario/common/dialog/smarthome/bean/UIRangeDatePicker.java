/*
 * Holds a start and end calendar date for one dialog item and moves them between a
 * RangeDatePickerView, saved JSON state and display text. Dates come in through setDate, either
 * from loadState or from a dialog's value, and onUpdateUI pushes them into the view. onDlgConfirm
 * copies the view's choice back into the fields and drops the view reference. getResult and
 * saveState write each date as a "year-month-day" string, and getUIResult formats the pair for
 * display once both day fields are set.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.datepickerview.RangeDatePickerView;

public class UIRangeDatePicker extends UIDlgItem {
    int mStartYear;
    int mStartMonth;
    /**
     * A day of -1 marks a date never set: getUIResult returns "" and onUpdateUI skips that date
     * while it stays negative.
     */
    int mStartDay = -1;
    int mEndYear;
    int mEndMonth;
    int mEndDay = -1;
    /**
     * Set in onUpdateUI and cleared in onDlgConfirm, so while it is null the two getters return ""
     * and confirm keeps the stored fields.
     */
    private RangeDatePickerView pickerView = FindBugs.nullRef();

    public UIRangeDatePicker(UIRadioGroup parentGroup) {
        super(parentGroup);
    }

    public UIRangeDatePicker(UIDlg parentDlg) {
        super(parentDlg);
    }

    /**
     * Reads the view's current choice rather than the confirmed fields, so the dialog can check
     * the range before it confirms; parts are not zero padded, so month 3 and day 5 come out as
     * "3" and "5".
     */
    public String getStartTime() {
        if (pickerView == null) {
            return "";
        }
        return "" + pickerView.getStartYear()
                + "-" + pickerView.getStartMonth()
                + "-" + pickerView.getStartDay();
    }

    public String getEndTime() {
        if (pickerView == null) {
            return "";
        }
        return "" + pickerView.getEndYear()
                + "-" + pickerView.getEndMonth()
                + "-" + pickerView.getEndDay();
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    @Override
    public int getItemType() {
        return 29;
    }

    @Override
    public Object getResult() {
        JsonObject result = new JsonObject();
        // An item that was never set writes "0-0--1" here, since the year and month default to 0
        // and the day to -1.
        result.addProperty("startDay", mStartYear + "-" + mStartMonth + "-" + mStartDay);
        result.addProperty("endDay", mEndYear + "-" + mEndMonth + "-" + mEndDay);
        return result;
    }

    @Override
    public String getUIResult() {
        // Both days must be set; if either is still negative the display text is empty.
        if (mStartDay < 0 || mEndDay < 0) {
            return "";
        }
        return DateTextFormatter.getInstance().formatYearMonthDay(mStartYear, mStartMonth, mStartDay)
                + "-" + DateTextFormatter.getInstance().formatYearMonthDay(mEndYear, mEndMonth, mEndDay);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void loadState(JsonObject savedState) throws GsonUtilException {
        JsonObject itemState = GsonUtils.getJsonObject(savedState, mInnerId);
        // setDate ignores strings without a dash or without exactly three parts, so fields loaded
        // from bad state keep their earlier values.
        this.setDate(GsonUtils.getString(itemState, "startDay"), GsonUtils.getString(itemState, "endDay"));
    }


    @Override
    public void onDlgCancel() {
        super.onDlgCancel();
    }

    @Override
    public void onDlgConfirm() {
        if (pickerView == null) {
            return;
        }
        mStartYear = pickerView.getStartYear();
        mStartMonth = pickerView.getStartMonth();
        mStartDay = pickerView.getStartDay();
        mEndYear = pickerView.getEndYear();
        mEndMonth = pickerView.getEndMonth();
        mEndDay = pickerView.getEndDay();
        // Dropping the view means a later confirm without a fresh onUpdateUI returns early and
        // keeps the values copied here.
        pickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView rvDlgItemList) {
        setBgTransparent(rvDlgItemList);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        pickerView = (RangeDatePickerView)holder.findView(R.id.rangeDatePickerView);
        if (mStartDay >= 0) {
            // The fourth argument is 0 for the start date and 1 for the end date.
            pickerView.setDate(mStartYear, mStartMonth, mStartDay, 0);
        }
        if (mEndDay >= 0) {
            pickerView.setDate(mEndYear, mEndMonth, mEndDay, 1);
        }
    }

    @Override
    public void parseJson(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonObj, ctx);
    }

    @Override
    public void saveState(JsonObject parentState) throws GsonUtilException {
        JsonObject itemState = new JsonObject();
        GsonUtils.put(parentState, mInnerId, itemState);
        // An unset date saved here as "0-0--1" splits into four parts, so loadState rejects it and
        // leaves the fields as they were.
        itemState.addProperty("startDay", mStartYear + "-" + mStartMonth + "-" + mStartDay);
        itemState.addProperty("endDay", mEndYear + "-" + mEndMonth + "-" + mEndDay);
    }

    /**
     * Splits each string on "-" and needs exactly three numeric parts per date; Integer.parseInt
     * throws on a non-numeric part, and by then earlier fields may already be overwritten.
     */
    public void setDate(String startDate, String endDate) {
        if (startDate.contains("-") && endDate.contains("-")) {
            String[] startDateArray = startDate.split("-");
            String[] endDateArray = endDate.split("-");
            if (startDateArray.length != 3 || endDateArray.length != 3) {
                FastLogger.info("startDate or endDate length not equal 3");
                return;
            }
            mStartYear = Integer.parseInt(startDateArray[0]);
            mStartMonth = Integer.parseInt(startDateArray[1]);
            mStartDay = Integer.parseInt(startDateArray[2]);
            mEndYear = Integer.parseInt(endDateArray[0]);
            mEndMonth = Integer.parseInt(endDateArray[1]);
            mEndDay = Integer.parseInt(endDateArray[2]);
        } else {
            FastLogger.info("startDay or endDay not -");
        }
    }
}
