/*
 * Holds a whole-minute duration for a picker row; state and the picker view use minutes, while
 * getResult and getInnerResult report seconds. onUpdateUI binds the picker and shows the stored
 * time. onDlgConfirm reads the picker back, so it relies on onUpdateUI having run first. Both
 * confirm and cancel drop the view reference.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.timelengthpickerview.TimeLengthPickerView;

/**
 * Time picker dialog: You can select hours or minutes.
 *
 */
public class UIDurationPicker extends UIDlgItem {
    /**
     * Duration in whole minutes; for example, 125 shows as 2 hours 5 minutes in the picker.
     */
    public int mMinutes = 0;
    public TimeLengthPickerView mDurationPickerView = FindBugs.nullRef();

    public UIDurationPicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void loadState(JsonObject state) {
        JsonObject jsonState = GsonUtils.getJsonObject(state, mInnerId);
        mMinutes = GsonUtils.getInt(jsonState, "minutes");  // in minutes
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject jsonItem = new JsonObject();
        GsonUtils.put(state, mInnerId, jsonItem);
        GsonUtils.put(jsonItem, "minutes", mMinutes);       // in minutes
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mDurationPickerView = holder.findView(R.id.duratioPickerView);
        int hour = mMinutes / 60;
        int minute = mMinutes % 60;
        mDurationPickerView.setTime(hour, minute);
    }

    @Override
    public void onDlgConfirm() {
        // Converts the picker back to minutes; for example, 1 hour 30 minutes gives 90.
        mMinutes = mDurationPickerView.getHour() * 60 + mDurationPickerView.getMinute();
        mDurationPickerView = null;
    }

    @Override
    public void onDlgCancel() {
        mDurationPickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public Integer getInnerResult() {
        return getResult();
    }

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public Integer getResult() {
        // Converts minutes to seconds; for example, 90 gives 5400.
        return mMinutes * 60;
    }

    @Override
    public String getUIResult() {
        // Shows hours, then minutes only when nonzero; under an hour it shows minutes alone. For
        // example, 125 gives "2" hour "5" minute, 120 gives only the hour part, and 0 gives "0"
        // minute.
        int hour = mMinutes / 60;
        int minute = mMinutes % 60;
        StringBuilder timeBuilder = new StringBuilder();
        if (hour > 0) {
            timeBuilder.append(hour).append(getString(R.string.hiscenario_hour));
            if (minute > 0) {
                timeBuilder.append(minute).append(getString(R.string.hiscenario_minute));
            }
        } else {
            timeBuilder.append(minute).append(getString(R.string.hiscenario_minute));
        }
        return timeBuilder.toString();
    }

    public void setSeconds(int seconds) {
        // Truncates to whole minutes; for example, 3725 seconds become 62 minutes, which read back
        // as 3720.
        mMinutes = seconds / 60;
    }
}
