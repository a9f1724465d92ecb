/*
 * Hour-and-minute duration row. The value is kept as whole minutes in mMinutes, reported in
 * seconds, and shown as localized hour and minute text. The picker view bound in onUpdateUI is
 * read back only in onDlgConfirm and released on confirm or cancel, so picker edits reach mMinutes
 * only through a confirm.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.timelengthpickerview.TimeLengthPickerView;

class UIDurationPicker extends UIDlgItem {
    /**
     * Duration in whole minutes; every result and the saved state are derived from it.
     */
    int mMinutes = 0;

    TimeLengthPickerView mDurationPickerView = (TimeLengthPickerView) FindBugs.nullRef();

    public UIDurationPicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Integer getResult() {
        // Results are in seconds, e.g. 90 minutes give 5400.
        return mMinutes * 60;
    }

    @Override
    public Integer getInnerResult() {
        return getResult();
    }

    @Override
    public String getUIResult() {
        int hour = mMinutes / 60;
        int minute = mMinutes % 60;
        StringBuilder hourMinuteBuilder = new StringBuilder();
        // 90 minutes render as "1", the hour text, "30" and the minute text; 60 minutes render as
        // "1" and the hour text alone; 0 renders as "0" and the minute text.
        if (hour > 0) {
            hourMinuteBuilder.append(hour);
            hourMinuteBuilder.append(getString(R.string.hiscenario_hour));
            if (minute > 0) {
                hourMinuteBuilder.append(minute);
                hourMinuteBuilder.append(getString(R.string.hiscenario_minute));
            }
        } else {
            hourMinuteBuilder.append(minute);
            hourMinuteBuilder.append(getString(R.string.hiscenario_minute));
        }
        return hourMinuteBuilder.toString();
    }

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void loadState(JsonObject states) throws GsonUtilException {
        // State lives in a nested object under this item's inner id, holding a "minutes" field.
        final JsonObject state = GsonUtils.getJsonObject(states, mInnerId);
        mMinutes = GsonUtils.getInt(state, "minutes");
    }

    @Override
    public void saveState(JsonObject states) throws GsonUtilException {
        final JsonObject state = new JsonObject();
        GsonUtils.put(states, mInnerId, state);
        GsonUtils.put(state, "minutes", mMinutes);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        // @formatter:off
        mDurationPickerView = holder.findView(R.id.duratioPickerView);
        // Splits the stored minutes into the picker's hour and minute values, e.g. 135 becomes 2
        // and 15.
        mDurationPickerView.setHourAndMinute(mMinutes / 60, mMinutes % 60);
        // @formatter:on
    }

    public void setSeconds(int seconds) {
        // Integer division drops leftover seconds, so 125 seconds become 2 minutes.
        mMinutes = seconds / 60;
    }

    @Override
    public void onDlgConfirm() {
        // @formatter:off
        if (null == mDurationPickerView) {
            // Without a bound picker, as when onUpdateUI never ran, the stored value is kept.
            return;
        }
        mMinutes = mDurationPickerView.getHour() * 60 + mDurationPickerView.getMinute();
        // Clearing the reference means a later confirm without a new bind keeps the committed
        // value.
        mDurationPickerView = null;
        // @formatter:on
    }

    /**
     * Cancel drops the picker without reading it, so unconfirmed edits are discarded.
     */
    @Override
    public void onDlgCancel() {
        // @formatter:off
        mDurationPickerView = null;
        // @formatter:on
    }
}
