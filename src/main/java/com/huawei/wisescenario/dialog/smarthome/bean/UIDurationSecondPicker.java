/*
 * Holds a duration in seconds for a step picker row, defaulting to 10. State, results and the
 * picker all use the same count, with no unit conversion. onUpdateUI binds the view, onDlgConfirm
 * reads it back and drops it, and cancel only drops it.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.timelengthpickerview.TimeSecondPickerView;

/**
 * Time picker dialog: You can select seconds.
 *
 */
public class UIDurationSecondPicker extends UIDlgItem {
    public int mSecond = 10;
    public TimeSecondPickerView mDurationPickerView = FindBugs.nullRef();

    public UIDurationSecondPicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void loadState(JsonObject state) {
        JsonObject jsonState = GsonUtils.getJsonObject(state, mInnerId);
        // Replaces the default of 10 with the saved count.
        mSecond = GsonUtils.getInt(jsonState, "seconds");
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject jsonItem = new JsonObject();
        GsonUtils.put(state, mInnerId, jsonItem);
        GsonUtils.put(jsonItem, "seconds", mSecond);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mDurationPickerView = holder.findView(R.id.duratioStepPickerView);
        mDurationPickerView.setMetrics(mSecond);
    }

    @Override
    public void onDlgConfirm() {
        // Takes the picker's getMinute reading as mSecond, so onUpdateUI must have bound the view
        // first.
        mSecond = mDurationPickerView.getMinute();
        mDurationPickerView = null;
    }

    @Override
    public void onDlgCancel() {
        mDurationPickerView = null;
    }

    @Override
    public Integer getInnerResult() {
        return getResult();
    }

    @Override
    public int getItemType() {
        return 25;
    }

    @Override
    public Integer getResult() {
        return mSecond;
    }

    @Override
    public String getUIResult() {
        // For example, 30 becomes "30" followed by the localized seconds label.
        return mSecond + getString(R.string.hiscenario_sec);
    }

    public void setSecond(int second) {
        mSecond = second;
    }
}
