/*
 * Temperature picker item holding an integer in the inclusive range mMinValue to mMaxValue, which
 * defaults to 0..100 with a value of 0. parseJson may replace the range from a JSON value object
 * and then starts the value at its minimum. The on-screen picker view is held only between
 * onUpdateUI and the dialog's confirm or cancel. Confirm copies the view's value, while cancel
 * discards the view, so a cancelled edit leaves mCurrentValue unchanged.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.temperaturepickerview.TemperaturePickerView;

class UITemperaturePicker extends UIDlgItem {
    int mMinValue, mMaxValue = 100, mCurrentValue;

    TemperaturePickerView mTemperaturePickerView = (TemperaturePickerView) FindBugs.nullRef();

    public UITemperaturePicker(UIDlg parent) {
        super(parent);
    }

    public UITemperaturePicker(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public void clearForConflict() {
        mCurrentValue = 0;

    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public String getUIResult() {
        return mCurrentValue + getString(R.string.hiscenario_celsius);
    }

    @Override
    public void loadState(JsonObject jo) throws GsonUtilException {
        mCurrentValue = GsonUtils.getInt(GsonUtils.getJsonObject(jo, mInnerId), "value");
    }

    @Override
    public void onDlgCancel() {
        mTemperaturePickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        TemperaturePickerView pickerView = mTemperaturePickerView;
        if (pickerView == null) {
            return;
        }
        // The view reference is dropped after reading, so a second confirm without a redraw
        // returns early and keeps the stored value.
        mCurrentValue = mTemperaturePickerView.getValue();
        mTemperaturePickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView view) {
        setBgTransparent(view);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        mTemperaturePickerView = helper.getView(R.id.temperaturePickerView);
        mTemperaturePickerView.setTemperatureRange(mMinValue, mMaxValue);
        mTemperaturePickerView.setValue(mCurrentValue);
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);

        if (value instanceof JsonObject) {
            JsonObject jvalue = (JsonObject) (value);
            mMinValue = GsonUtils.getInt(jvalue, "minValue");
            mMaxValue = GsonUtils.getInt(jvalue, "maxValue");
            // Equal bounds are refused as well: minValue 16 with maxValue 30 passes and starts the
            // value at 16, while 30 with 30 throws.
            if (mMinValue >= mMaxValue) {
                throw new GsonUtilException(
                    "minValue(=" + mMinValue + ") should be less than maxValue(=" + mMaxValue + ")");
            }

            mCurrentValue = mMinValue;
        }
    }

    @Override
    public void saveState(JsonObject jo) throws GsonUtilException {
        JsonObject state = new JsonObject();
        GsonUtils.put(jo, mInnerId, state);
        GsonUtils.put(state, "value", mCurrentValue);
    }

    public void setTemperature(int temperature) {
        // Both bounds count as valid and anything outside is silently dropped: with range 16..30,
        // 30 is stored, but 31 leaves the value as it was.
        if (temperature < mMinValue || temperature > mMaxValue) {
            return;
        }
        mCurrentValue = temperature;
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
