/*
 * Seconds-only duration row. The value lives in mSecond, starts at 10, is reported unchanged in
 * seconds, and is shown with the localized seconds label. The picker view bound in onUpdateUI is
 * read only in onDlgConfirm and released on confirm or cancel.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.timelengthpickerview.TimeSecondPickerView;

class UIDurationSecondPicker extends UIDlgItem {
    /**
     * Seconds before any state is loaded or set; replaced by loadState, setSecond or a confirmed
     * picker value.
     */
    int mSecond = 10;

    TimeSecondPickerView mDurationPickerView = (TimeSecondPickerView) FindBugs.nullRef();

    public UIDurationSecondPicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Integer getResult() {
        return mSecond;
    }

    @Override
    public Integer getInnerResult() {
        return getResult();
    }

    @Override
    public String getUIResult() {
        // 45 seconds render as "45" followed by the seconds label.
        return mSecond + getString(R.string.hiscenario_sec);
    }

    @Override
    public int getItemType() {
        return 25;
    }

    @Override
    public void loadState(JsonObject states) throws GsonUtilException {
        // Reads the nested object under this item's inner id and its "seconds" field, the same
        // layout that saveState writes.
        final JsonObject state = GsonUtils.getJsonObject(states, mInnerId);
        mSecond = GsonUtils.getInt(state, "seconds");
    }

    @Override
    public void saveState(JsonObject states) throws GsonUtilException {
        final JsonObject state = new JsonObject();
        GsonUtils.put(states, mInnerId, state);
        GsonUtils.put(state, "seconds", mSecond);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        // @formatter:off
        mDurationPickerView = holder.findView(R.id.duratioStepPickerView);
        // Pushes the stored seconds into the step picker each time the row is bound.
        mDurationPickerView.setMetrics(mSecond);
        // @formatter:on
    }

    public void setSecond(int second) {
        mSecond = second;
    }

    @Override
    public void onDlgConfirm() {
        // @formatter:off
        if (null == mDurationPickerView) {
            // With no bound picker there is nothing to read, so the stored value stays.
            return;
        }
        // The picker's getMinute reading is taken as the new second count.
        mSecond = mDurationPickerView.getMinute();
        // Dropping the reference keeps a later confirm without a new bind from overwriting the
        // value.
        mDurationPickerView = null;
        // @formatter:on
    }

    /**
     * Cancel drops the picker without reading it, so unconfirmed changes are lost.
     */
    @Override
    public void onDlgCancel() {
        // @formatter:off
        mDurationPickerView = null;
        // @formatter:on
    }
}
