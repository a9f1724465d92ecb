/*
 * Backs a dialog row that lets the user pick a color temperature in kelvin, keeping the value in
 * mColorTemperature and a range mMin..mMax with step mStep. parseJson can narrow the default
 * 2000–6500 range from the definition's "value" object. onUpdateUI copies range, step and value
 * into the bound ColorTemperaturePickerView, and onDlgConfirm reads the picked value back before
 * dropping the view reference. saveState and loadState persist only the value. getResult reports
 * the value as a bare number and getUIResult adds a "K" suffix.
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
import com.huawei.hiscenario.ui.view.colortemperature.ColorTemperaturePickerView;
import com.huawei.hiscenario.ui.view.colortemperature.ColorTemperatureViewPlus;

class UIColorTemperaturePicker extends UIDlgItem {
    /**
     * Current value; starts at the default upper bound 6500 and is clamped into the parsed range
     * by parseJson.
     */
    int mColorTemperature = 6500;
    int mMin = 2000;
    int mMax = 6500;
    int mStep = 1;
    ColorTemperaturePickerView mColorTemperaturePickerView = (ColorTemperaturePickerView) FindBugs.nullRef();

    public UIColorTemperaturePicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Integer getResult() {
        return mColorTemperature;
    }

    @Override
    public Integer getInnerResult() {
        return mColorTemperature;
    }

    @Override
    public String getUIResult() {
        return mColorTemperature + "K";
    }

    @Override
    public void clearForConflict() {
        // When a conflicting item is checked, the value falls back to the range's upper bound, for
        // example 6500 with the default range.
        mColorTemperature = mMax;
    }

    @Override
    public int getItemType() {
        return 13;
    }

    @Override
    public void saveState(JsonObject stateToSave) throws GsonUtilException {
        JsonObject jo = new JsonObject();
        // State shape is {mInnerId: {"colorTemperature": value}}, and loadState reads exactly this
        // shape back.
        GsonUtils.put(stateToSave, mInnerId, jo);
        GsonUtils.put(jo, "colorTemperature", mColorTemperature);
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        JsonObject jo = GsonUtils.getJsonObject(state, mInnerId);
        mColorTemperature = GsonUtils.getInt(jo, "colorTemperature");
    }

    @Override
    public void onDlgConfirm() {
        // With no bound view (never shown, or already confirmed or cancelled) the stored value is
        // kept unchanged.
        if (mColorTemperaturePickerView == null) {
            return;
        }
        mColorTemperature = mColorTemperaturePickerView.getTemperature();
        // Dropping the reference makes a second confirm do nothing; cancel also drops it without
        // reading, so cancelling keeps the old value.
        mColorTemperaturePickerView = null;
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mColorTemperaturePickerView = holder.getView(R.id.colorTemperatureView);
        mColorTemperaturePickerView.setFragmentManager(getDlgWnd().getFragmentManagerForChildren());
        mColorTemperaturePickerView.minTemperature = mMin;
        mColorTemperaturePickerView.maxTemperature = mMax;
        mColorTemperaturePickerView.step = mStep;
        // apply the range to the inner temperature view: gradient runs from min color to max color and back
        ColorTemperatureViewPlus temperatureView = mColorTemperaturePickerView.temperatureView;
        temperatureView.minTemperature = mMin;
        temperatureView.maxTemperature = mMax;
        int minColor = temperatureView.colorForTemperature(mMin);
        int maxColor = temperatureView.colorForTemperature(mMax);
        int[] gradientColors = temperatureView.gradientColors;
        gradientColors[0] = minColor;
        gradientColors[1] = maxColor;
        gradientColors[2] = minColor;
        temperatureView.forceLayout();
        // The range and step, the ring's too, are handed over before the value they apply to.
        mColorTemperaturePickerView.setColorTemperature(mColorTemperature);
        makeViewCenter(mColorTemperaturePickerView, SizeUtils.dp2px(240.0F));
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onDlgCancel() {
        mColorTemperaturePickerView = null;
    }

    @Override
    public void parseJson(JsonObject jsonDef, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonDef, ctx);
        JsonObject jo = GsonUtils.optJsonObject(jsonDef, "value");
        if (jo != null) {
            // The definition can only narrow the default range, never widen it: minValue 2700 and
            // maxValue 7000 give mMin = max(2700, 2000) = 2700 and mMax = min(7000, 6500) = 6500.
            mMin = Math.max(GsonUtils.optInt(jo, "minValue", mMin), mMin); // min = max(json.min, sysMin)
            mMax = Math.min(GsonUtils.optInt(jo, "maxValue", mMax), mMax); // max = min(json.max, sysMax)
            // Step defaults to 1 when absent, not to the previous mStep.
            mStep = GsonUtils.optInt(jo, "step", 1);
            if (mMin >= mMax) {
                throw new GsonUtilException("minValue(=" + mMin + ") must be < maxValue(=" + mMax + ")");
            }
            int range = mMax - mMin;
            // With the range 2700..6500 from the example above, range is 3800, so step must lie in
            // 1..3800.
            if (mStep < 1 || mStep > range) {
                throw new GsonUtilException("step(=" + mStep + ") must be in range [1, " + range + "]");
            }
            mColorTemperature = Math.min(mMax, Math.max(mMin, mColorTemperature)); // newValue = min(max, max(min, value))
        }
    }

    public void setColorTemperature(int color) {
        // Stored as given; unlike parseJson, this does not clamp to mMin..mMax.
        mColorTemperature = color;
    }
}
