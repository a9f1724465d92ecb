/*
 * Time-of-day dialog item holding an hour and a minute. onUpdateUI binds the picker view and
 * pushes any stored time into it. onDlgConfirm copies the view's hour and minute back, and both
 * cancel and confirm drop the view, so confirm only changes the time if a view was bound since the
 * dialog last closed. State is saved and loaded as an object under mInnerId with "hour" and
 * "minute" keys.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.DateTextFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.timepickerview.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器，用户以“时：分”的格式输入用户需要的时刻。
 *
 */
class UITimePicker extends UIDlgItem {
    /**
     * -1 marks that no time has been set yet; getUIResult returns an empty string in that case.
     * mMinute has no such marker.
     */
    int mHour = -1;
    int mMinute;
    TimePickerView mTimePickerView = (TimePickerView) FindBugs.nullRef();

    public UITimePicker(UIDlg theParent) {
        super(theParent);
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public Object getResult() {
        DateTextFormatter formatter = DateTextFormatter.getInstance();
        // getInnerResult returns this same formatted value.
        return formatter.formatTime(mHour, mMinute);
    }

    @Override
    public String getUIResult() {
        if (mHour < 0) {
            return "";
        }
        DateTextFormatter formatter = DateTextFormatter.getInstance();
        // The stored time is shown in 12- or 24-hour style, following the device setting read from
        // the context.
        return formatter.formatDisplayTime(getResult().toString(), DateTextFormatter.is24HourFormat(getContext()), getContext());
    }

    @Override
    public void loadState(JsonObject specificJsonObject) throws GsonUtilException {
        // Expects the nested object written by saveState and restores both fields exactly as
        // stored.
        JsonObject time = GsonUtils.getJsonObject(specificJsonObject, mInnerId);
        mHour = GsonUtils.getInt(time, "hour");
        mMinute = GsonUtils.getInt(time, "minute");
    }

    @Override
    public void onDlgCancel() {
        mTimePickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        // If the view was never bound, or was already released by a cancel or an earlier confirm,
        // the stored time stays unchanged.
        if (mTimePickerView == null) {
            return;
        }
        mHour = mTimePickerView.getHour();
        mMinute = mTimePickerView.getMinute();
        mTimePickerView = null;
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        mTimePickerView = helper.getView(R.id.timePickerView);
        makeViewCenter(mTimePickerView, SizeUtils.dp2px(200.0F));
        // The picker only receives a time that has actually been set; while mHour is -1 it keeps
        // its own starting time.
        if (mHour >= 0) {
            // keep today's date and apply the stored hour and minute
            Calendar now = Calendar.getInstance();
            mTimePickerView.timePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH), mHour, mMinute);
        }
    }

    @Override
    public void parseJson(JsonObject specificJsonObject, UIParseCtx theParseCtx) throws GsonUtilException {
        super.parseJson(specificJsonObject, theParseCtx);
    }

    @Override
    public void saveState(JsonObject specificJsonObject) throws GsonUtilException {
        JsonObject time = new JsonObject();
        GsonUtils.put(specificJsonObject, mInnerId, time);
        GsonUtils.put(time, "hour", mHour);
        GsonUtils.put(time, "minute", mMinute);
    }

    public void setTime(int theHour, int theMinute) {
        mHour = theHour;
        mMinute = theMinute;
    }
}
