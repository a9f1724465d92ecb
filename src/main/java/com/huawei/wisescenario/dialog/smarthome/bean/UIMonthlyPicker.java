/*
 * Day-of-month picker row. It binds a MonthlyPickerView, seeds it from the stored day, and on
 * confirm reads the chosen day back. The day is persisted under the item's inner id as "day". The
 * view field is usable only between a bind and the following confirm or cancel, which nulls it.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.datepickerview.MonthlyPickerView;

public class UIMonthlyPicker extends UIDlgItem {
    public MonthlyPickerView mMonthlyPickerView;

    /**
     * -1 means no day chosen; onUpdateUI then leaves the view at its own initial state.
     */
    public int mDay = -1;

    public UIMonthlyPicker(UIDlg parent) {
        super(parent);
        mMonthlyPickerView = FindBugs.nullRef();
    }

    public UIMonthlyPicker(UIRadioGroup parent) {
        super(parent);
        mMonthlyPickerView = FindBugs.nullRef();
    }

    @Override
    public void loadState(JsonObject loaded) {
        JsonObject json = GsonUtils.getJsonObject(loaded, mInnerId);
        mDay = GsonUtils.getInt(json, "day");
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject json = new JsonObject();
        GsonUtils.put(state, mInnerId, json);
        GsonUtils.put(json, "day", mDay);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mMonthlyPickerView = holder.getView(R.id.monthlyPickerView);
        makeViewCenter(mMonthlyPickerView, CollectionUtils.dpToPx(200.0F));
        if (mDay >= 0) {
            mMonthlyPickerView.setMetrics(mDay);
        }
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public String getUIResult() {
        // E.g. day 15 gives "15" followed by the day-number string; an unset day shows as "-1".
        return mDay + getString(R.string.hiscenario_day_number);
    }

    @Override
    public void onDlgConfirm() {
        mDay = mMonthlyPickerView.getDay();
        mMonthlyPickerView = null;

    }

    @Override
    public void onDlgCancel() {
        // Unlike confirm, cancel leaves mDay unchanged.
        super.onDlgCancel();
        mMonthlyPickerView = null;
    }

    @Override
    public Object getResult() {
        // Passes -1 for the two leading arguments and an empty string for the last, so only the
        // day is supplied.
        return UIDatePicker.getResult(-1, -1, mDay, "");
    }

    @Override
    public Object getInnerResult() {
        // Reads the live view rather than mDay, so it is valid only between onUpdateUI and the
        // confirm or cancel that clears the view.
        return mMonthlyPickerView.getActualValue();
    }

    @Override
    public int getItemType() {
        return UIListMetaInfo.MONTHLY_PICKER;
    }

    public void setDay(int day) {
        mDay = day;
    }
}
