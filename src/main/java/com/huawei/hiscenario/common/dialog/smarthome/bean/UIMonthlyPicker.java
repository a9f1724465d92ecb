/*
 * Day-of-month picker item in which mDay holds the confirmed day and -1 means none is chosen.
 * onUpdateUI binds the MonthlyPickerView and seeds it with mDay. onDlgConfirm copies the view's
 * day back and drops the view. The result, display text and saved state read mDay, while
 * getInnerResult asks the bound view instead.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.datepickerview.MonthlyPickerView;

class UIMonthlyPicker extends UIDlgItem {
    int mDay = -1;

    MonthlyPickerView mMonthlyPickerView = FindBugs.nullRef();

    public UIMonthlyPicker(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    public UIMonthlyPicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Object getInnerResult() {
        // Reads the bound view's current value, so it needs onUpdateUI to have run with no confirm
        // or cancel since.
        return mMonthlyPickerView.getActualValue();
    }

    @Override
    public Object getResult() {
        // Only the day is supplied; year and month are passed as -1 and the last argument is
        // empty.
        return UIDatePicker.getResult(-1, -1, mDay, "");
    }

    @Override
    public String getUIResult() {
        return mDay + getString(R.string.hiscenario_day_number);
    }

    @Override
    public int getItemType() {
        // Matches UIListMetaInfo.MONTHLY_PICKER.
        return 9;
    }

    @Override
    public void onDlgCancel() {
        super.onDlgCancel();
        mMonthlyPickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        if (mMonthlyPickerView == null) {
            return;
        }
        mDay = mMonthlyPickerView.getDay();
        mMonthlyPickerView = null;
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        MonthlyPickerView view = viewHolder.getView(R.id.monthlyPickerView);
        mMonthlyPickerView = view;
        makeViewCenter(view, SizeUtils.dp2px(200));
        // The unset value -1 leaves the view at its own default day.
        if (mDay >= 0) {
            view.setMetrics(mDay);
        }
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        JsonObject monthly = GsonUtils.getJsonObject(state, mInnerId);
        // Reads the {"day": n} object that saveState writes under mInnerId.
        mDay = GsonUtils.getInt(monthly, "day");
    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {
        JsonObject monthly = new JsonObject();
        GsonUtils.put(state, mInnerId, monthly);
        GsonUtils.put(monthly, "day", mDay);
    }

    public void setDay(int day) {
        mDay = day;
    }

}
