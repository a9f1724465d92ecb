/*
 * Temperature picker dialog item holding an integer in [mMinValue, mMaxValue], 0 to 100 unless the
 * inherited value gives a JSON range. onUpdateUI pushes the range and value into the bound
 * TemperaturePickerView, and onDlgConfirm reads the value back. saveState and loadState persist it
 * as {"value": n} under mInnerId.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.temperaturepickerview.TemperaturePickerView;

public class UITemperaturePicker extends UIDlgItem {
    public TemperaturePickerView mTemperaturePickerView = FindBugs.nullRef();
    /**
     * Default upper bound, used when no JSON range is supplied.
     */
    public int mMaxValue = 100;
    public int mMinValue;
    public int mCurrentValue;

    public UITemperaturePicker(UIDlg dlg) {
        super(dlg);
    }

    public UITemperaturePicker(UIRadioGroup group) {
        super(group);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        mTemperaturePickerView = helper.getView(R.id.temperaturePickerView);
        mTemperaturePickerView.setRange(mMinValue, mMaxValue);
        mTemperaturePickerView.setValue(mCurrentValue);
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx jState) throws JsonParseException2 {
        super.parseJson(jObj, jState);
        if (value instanceof JsonObject) {
            JsonObject jValue = (JsonObject) value;
            mMinValue = GsonUtils.getInt(jValue, "minValue");
            mMaxValue = GsonUtils.getInt(jValue, "maxValue");
            if (mMinValue >= mMaxValue) {
                throw new JsonParseException2("minValue(=" + mMinValue + ") should be less than "
                        + "maxValue(=" + mMaxValue + ")");
            }

            // A freshly parsed picker starts at the lower bound.
            mCurrentValue = mMinValue;
        }
    }

    @Override
    public int getItemType() {
        return 6;
    }

    public void setTemperature(int value) {
        // Ensure value could be adapted by TemperaturePickerView
        if (value >= mMinValue && value <= mMaxValue) {
            mCurrentValue = value;
        }
    }

    @Override
    public String getUIResult() {
        // A value of 26 shows as "26" followed by the localized Celsius unit.
        return mCurrentValue + getString(R.string.hiscenario_celsius);
    }

    @Override
    public void saveState(JsonObject jSate) {
        JsonObject jValue = new JsonObject();
        GsonUtils.put(jSate, mInnerId, jValue);
        GsonUtils.put(jValue, "value", mCurrentValue);
    }

    @Override
    public void loadState(JsonObject jState) {
        JsonObject jValue = GsonUtils.getJsonObject(jState, mInnerId);
        // Restored as stored, without the range check that setTemperature applies.
        mCurrentValue = GsonUtils.getInt(jValue, "value");
    }

    @Override
    public void onShowBackground(RecyclerView lv) {
        setBgTransparent(lv);
    }

    @Override
    public void onDlgCancel() {
        mTemperaturePickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        // Relies on onUpdateUI having bound the view; the reference is then cleared.
        mCurrentValue = mTemperaturePickerView.getValue();
        mTemperaturePickerView = null;
    }

    @Override
    public void clearForConflict() {
        // Resets to 0, not to mMinValue as UISeekBar does.
        mCurrentValue = 0;
    }

    @Override
    public Integer getInnerResult() {
        return mCurrentValue;
    }

    @Override
    public Integer getResult() {
        return mCurrentValue;
    }
}
