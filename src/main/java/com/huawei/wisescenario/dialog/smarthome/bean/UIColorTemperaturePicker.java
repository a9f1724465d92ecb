/*
 * Item for picking a color temperature in kelvin, defaulting to 6500 within 2000–6500 with step 1.
 * parseJson can narrow that range from the dialog's "value" object, validates it, and clamps the
 * current value into it. onUpdateUI hands the range to the view, and confirming reads the chosen
 * temperature back from it. State is saved under mInnerId as "colorTemperature".
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.colortemperature.ColorTemperaturePickerView;

public class UIColorTemperaturePicker extends UIDlgItem {
    public int mColorTemperature = 6500;
    public int mMin = 2000;
    public int mMax = 6500;
    public int mStep = 1;
    public ColorTemperaturePickerView mColorTemperaturePickerView = FindBugs.nullRef();

    public UIColorTemperaturePicker(UIDlg parent) {
        super(parent);
    }

    @Override
    public void clearForConflict() {
        // A conflict resets the value to the current upper bound.
        mColorTemperature = mMax;
    }

    @Override
    public Integer getInnerResult() {
        return mColorTemperature;
    }

    @Override
    public int getItemType() {
        return 13;
    }

    @Override
    public Integer getResult() {
        return mColorTemperature;
    }

    @Override
    public String getUIResult() {
        // Display text is the number followed by the "K" unit suffix.
        return ResponseLogger.appendToString(new StringBuilder(), mColorTemperature, "K");
    }

    @Override
    public void loadState(JsonObject state) {
        JsonObject self = GsonUtils.getJsonObject(state, mInnerId);
        mColorTemperature = GsonUtils.getInt(self, "colorTemperature");
    }

    @Override
    
    public void onDlgCancel() {
        mColorTemperaturePickerView = null;
    }

    @Override
    
    public void onDlgConfirm() {
        // Requires onUpdateUI to have bound the view first.
        mColorTemperature = mColorTemperaturePickerView.getTemperature();
        mColorTemperaturePickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView parent) {
        setBgTransparent(parent);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mColorTemperaturePickerView = holder.getView(R.id.colorTemperatureView);
        mColorTemperaturePickerView.setFragmentManager(getDlgWnd().getFragmentManagerForChildren());
        // The view receives the current value together with the bounds and step.
        mColorTemperaturePickerView.setRange(mColorTemperature, mMin, mMax, mStep);
        makeViewCenter(mColorTemperaturePickerView, CollectionUtils.dpToPx(240.0f));
    }

    @Override
    
    public void parseJson(JsonObject dialog, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(dialog, ctx);
        JsonObject value = GsonUtils.optJsonObject(dialog, "value");
        if (value != null) {
            int min = GsonUtils.optInt(value, "minValue", mMin);
            // The bounds can only narrow: a minValue of 1000 keeps 2000, while 2700 raises the
            // minimum to 2700.
            mMin = Math.max(min, mMin);
            int max = GsonUtils.optInt(value, "maxValue", mMax);
            // Likewise, the maximum only moves down, so a maxValue of 8000 keeps 6500.
            mMax = Math.min(max, mMax);
            mStep = GsonUtils.optInt(value, "step", 1);

            // For example, a minValue of 7000 makes mMin 7000, which exceeds mMax 6500, so parsing
            // fails.
            if (mMin >= mMax) {
                throw new JsonParseException2(ResponseLogger.appendToString(ResponseLogger.newBuilder("minValue(=")
                    .append(mMin)
                    .append(") must be < maxValue(="), mMax, ")"));
            }
            // With a range of 2700–6500 the largest allowed step is 3800, so a step of 0 or 4000
            // throws.
            final int maxStep = mMax - mMin;
            if (mStep < 1 || mStep > maxStep) {
                throw new JsonParseException2(ResponseLogger.newBuilder("step(=")
                    .append(mStep)
                    .append(") must be in range [1, ")
                    .append(maxStep)
                    .append("]")
                    .toString());
            }
            // Clamps the current value into the new range, so the default 6500 becomes 5000 when
            // maxValue is 5000.
            mColorTemperature = Math.min(mMax, Math.max(mMin, mColorTemperature));
        }
    }

    @Override
    public void saveState(JsonObject state) {
        JsonObject self = new JsonObject();
        GsonUtils.put(state, mInnerId, self);
        GsonUtils.put(self, "colorTemperature", mColorTemperature);
    }

    public void setColorTemperature(int colorTemperature) {
        mColorTemperature = colorTemperature;
    }
}
