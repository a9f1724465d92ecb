/*
 * Holds an hour and minute chosen in a time-picker view and exposes them as a time key, a
 * localized display string and saved state. The view reference exists only between two points.
 * onUpdateUI binds it and pushes any stored time into it. onDlgConfirm or onDlgCancel drops it,
 * and confirm copies the view's hour and minute first.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.RepeatTextFormatter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.timepickerview.TimePickerView;

public class UITimePicker extends UIDlgItem {
    /**
     * -1 marks that no time has been chosen yet; getUIResult and onUpdateUI test for it before
     * using the time.
     */
    public int mHour = -1;

    public int mMinute;

    public TimePickerView mTimePickerView;


    public UITimePicker(UIDlg dlg) {
        super(dlg);
        mTimePickerView = FindBugs.nullRef();
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public Object getResult() {
        return RepeatTextFormatter.getInstance().toTimeKey(mHour, mMinute);
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    @Override
    public String getUIResult() {
        if (mHour < 0) {
            return "";
        }
        return RepeatTextFormatter.getInstance().formatTimeOfDay(getResult().toString(), RepeatTextFormatter
                .is24HourFormat(getContext()), getContext());
    }

    @Override
    public void parseJson(JsonObject dlgImpl, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(dlgImpl, ctx);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mTimePickerView = holder.getView(R.id.timePickerView);
        makeViewCenter(mTimePickerView, CollectionUtils.dpToPx(200f));
        if (mHour >= 0) {
            mTimePickerView.setTime(mHour, mMinute);
        }
    }

    @Override
    public void onDlgConfirm() {
        // Requires onUpdateUI to have run since the last confirm or cancel, because the view
        // reference is cleared here.
        mHour = mTimePickerView.getHour();
        mMinute = mTimePickerView.getMinute();
        mTimePickerView = null;
    }

    @Override
    public void onDlgCancel() {
        mTimePickerView = null;
    }

    public void setTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    @Override
    public void saveState(JsonObject resultJson) {
        JsonObject time = new JsonObject();
        // The nested object is attached before it is filled. loadState reads hour and minute back
        // from the same mInnerId key.
        GsonUtils.put(resultJson, mInnerId, time);
        GsonUtils.put(time, "hour", mHour);
        GsonUtils.put(time, "minute", mMinute);
    }

    @Override
    public void loadState(JsonObject prevState) {
        JsonObject time = GsonUtils.getJsonObject(prevState, mInnerId);
        mHour = GsonUtils.getInt(time, "hour");
        mMinute = GsonUtils.getInt(time, "minute");
    }
}
