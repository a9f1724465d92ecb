/*
 * Holds a start and end month-day pair for one dialog item, with no year, and moves them between a
 * RangeMonthDatePickerView, saved JSON state and display text. setDate fills the fields from
 * loadState or a dialog value, and onUpdateUI shows them in the view and registers a change
 * listener. onDlgConfirm copies the view back and drops it. canDlgBeConfirmed compares the live
 * start and end so that the confirm button can be enabled only for an ordered range.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.datepickerview.RangeMonthDatePickerView;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.util.CalendarUtil;

import java.text.SimpleDateFormat;

public class UIRangeMonthDatePicker extends UIDlgItem {
    int mStartMonth;
    /**
     * -1 marks no start date; getUIResult returns "" and onUpdateUI leaves the view's start as it
     * is.
     */
    int mStartDay = -1;
    int mEndMonth;
    int mEndDay = -1;
    /**
     * Live only between onUpdateUI and onDlgConfirm; while it is null the getters return "" and
     * canDlgBeConfirmed allows confirmation.
     */
    private RangeMonthDatePickerView pickerView = FindBugs.nullRef();

    public UIRangeMonthDatePicker(UIRadioGroup parentGroup) {
        super(parentGroup);
    }

    public UIRangeMonthDatePicker(UIDlg parentDlg) {
        super(parentDlg);
    }

    /**
     * Gives "month-day" from the view without padding, in the form canDlgBeConfirmed and the
     * dialog parse with MM-dd.
     */
    public String getStartTime() {
        if (pickerView == null) {
            return "";
        }
        return "" + pickerView.getStartMonth()
                + "-" + pickerView.getStartDay();
    }

    public String getEndTime() {
        if (pickerView == null) {
            return "";
        }
        return "" + pickerView.getEndMonth()
                + "-" + pickerView.getEndDay();
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    @Override
    public int getItemType() {
        return 33;
    }

    @Override
    public Object getResult() {
        JsonObject result = new JsonObject();
        // An unset item gives "0--1" here.
        result.addProperty("startDay", mStartMonth + "-" + mStartDay);
        result.addProperty("endDay", mEndMonth + "-" + mEndDay);
        return result;
    }

    @Override
    public String getUIResult() {
        // Both days must be set, otherwise the display text is empty.
        if (mStartDay < 0 || mEndDay < 0) {
            return "";
        }
        return DateTextFormatter.getInstance().formatMonthDay(mStartMonth, mStartDay)
                + "-" + DateTextFormatter.getInstance().formatMonthDay(mEndMonth, mEndDay);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void loadState(JsonObject savedState) throws GsonUtilException {
        JsonObject itemState = GsonUtils.getJsonObject(savedState, mInnerId);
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
        mStartMonth = pickerView.getStartMonth();
        mStartDay = pickerView.getStartDay();
        mEndMonth = pickerView.getEndMonth();
        mEndDay = pickerView.getEndDay();
        pickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView rvDlgItemList) {
        setBgTransparent(rvDlgItemList);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        // Each date change asks for the confirm button to be refreshed; the dialog's
        // canBeConfirmed delegates to canDlgBeConfirmed below.
        pickerView = (RangeMonthDatePickerView)holder.findView(R.id.rangeDatePickerView);
        pickerView.setmOnDateChangeListener(new RangeMonthDatePickerView.DateChangeListener() {
            @Override
            public void onDateChange() {
                updateConfirmButton();
            }
        });
        // Each date needs both the picker values and the indicator; the last argument is 0 for the
        // start and 1 for the end.
        if (mStartDay >= 0) {
            pickerView.setStartDate(mStartMonth, mStartDay);
            pickerView.updateIndicator(mStartMonth, mStartDay, 0);
        }
        if (mEndDay >= 0) {
            pickerView.setEndDate(mEndMonth, mEndDay);
            pickerView.updateIndicator(mEndMonth, mEndDay, 1);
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
        // An unset date saved as "0--1" splits into three parts, so loadState rejects it and keeps
        // the current fields.
        itemState.addProperty("startDay", mStartMonth + "-" + mStartDay);
        itemState.addProperty("endDay", mEndMonth + "-" + mEndDay);
    }

    /**
     * Needs exactly two dash-separated numbers per date, so a "year-month-day" string has three
     * parts and is logged and ignored; a non-numeric part makes Integer.parseInt throw.
     */
    public void setDate(String startDate, String endDate) {
        if (startDate.contains("-") && endDate.contains("-")) {
            String[] startDateArray = startDate.split("-");
            String[] endDateArray = endDate.split("-");
            if (startDateArray.length != 2 || endDateArray.length != 2) {
                FastLogger.info("startDate or endDate length not equal 3");
                return;
            }
            mStartMonth = Integer.parseInt(startDateArray[0]);
            mStartDay = Integer.parseInt(startDateArray[1]);
            mEndMonth = Integer.parseInt(endDateArray[0]);
            mEndDay = Integer.parseInt(endDateArray[1]);
        } else {
            FastLogger.info("startDay or endDay not -");
        }
    }

    @Override
    public boolean canDlgBeConfirmed() {
        // Without a live view there is nothing to compare, so confirmation is allowed.
        boolean result = true;
        if (pickerView != null) {
            String startTime = "" + pickerView.getStartMonth()
                    + "-" + pickerView.getStartDay();
            String endTime = "" + pickerView.getEndMonth()
                    + "-" + pickerView.getEndDay();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd");
            // Both strings are parsed with MM-dd in the same default year, so a range such as
            // 12-31 to 1-1 counts as start after end and is refused; equal days pass.
            if ((CalendarUtil.getStringToDate(startTime, format) - CalendarUtil.getStringToDate(endTime, format)) > 0) {
                result = false;
            }
        }
        return result;
    }
}
