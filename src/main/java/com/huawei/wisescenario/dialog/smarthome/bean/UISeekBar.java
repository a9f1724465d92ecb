/*
 * Models a seek bar dialog item. parseJson reads the display templates, builds a
 * ScaledValueFormatter from uiRatio and uiPrecision, and checks the integer range and step. The
 * chosen progress is held in mProgress. onUpdateUI pushes it into the bound GeneralSeekBarView,
 * and onDlgConfirm reads it back. saveState and loadState persist it under mInnerId, and
 * getUIResult renders it for display.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.GeneralSeekBarView;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ScaledValueFormatter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;

public class UISeekBar<VIEW extends GeneralSeekBarView> extends UIDlgItem {
    /**
     * Bound only between onUpdateUI and dialog confirm or cancel; both of those clear it.
     */
    public VIEW mSeekBarView = FindBugs.nullRef();
    public String mUIResultFormat;
    public String mUILayoutWidthFormat;
    public int mMaxVal;
    public int mMinVal;
    public ScaledValueFormatter mUIValueFormatter;
    public int mProgress;
    public int mInterval;

    public UISeekBar(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(jObj, ctx);

        mUIResultFormat = GsonUtils.optString(jObj, "uiResultFormat", null);
        mUILayoutWidthFormat = GsonUtils.optString(jObj, "uiTipLayoutWidthFormat", null);

        double uiRatio = GsonUtils.optDouble(jObj, "uiRatio");
        int uiPrecision = GsonUtils.optInt(jObj, "uiPrecision", -1);

        // An explicit uiPrecision wins over one derived from uiRatio; -1 means it was absent.
        if (uiPrecision != -1) {
            if (uiPrecision < 0 || uiPrecision > 16) {
                throw new JsonParseException2("uiPrecision must be in range [0, 16]");
            }
        } else if (uiRatio != 0.0){
            String strUIRatio = GsonUtils.getString(jObj, "uiRatio");
            int dotIndex = strUIRatio.indexOf('.');
            if (dotIndex != -1) {
                // Get decimal places of uiRatio
                uiPrecision = strUIRatio.length() - dotIndex - 1;
                if (uiPrecision > 16) {
                    // Limit uiPrecision <= 16
                    uiPrecision = 16;
                }
            }
        } else {
            FindBugs.nop();
        }

        mUIValueFormatter = new ScaledValueFormatter(uiRatio, uiPrecision);

        // Range fields are set only when the inherited value is a JSON object; otherwise they stay
        // at 0.
        if (value instanceof JsonObject) {
            JsonObject jValue = (JsonObject) value;
            mMinVal = GsonUtils.getInt(jValue, "minValue");
            mMaxVal = GsonUtils.getInt(jValue, "maxValue");
            mInterval = GsonUtils.optInt(jValue, "step", 1);
            if (mMinVal >= mMaxVal) {
                throw new JsonParseException2("minValue(=" + mMinVal + ") must be < maxValue(=" + mMaxVal + ")");
            }

            int range = mMaxVal - mMinVal;
            // For minValue 0 and maxValue 100, step must lie in [1, 100].
            if (mInterval < 1 || mInterval > range) {
                throw new JsonParseException2("step(=" + mInterval +") must be in range [1, " + range + "]");
            }

            mProgress = mMinVal;
        }
    }

    /**
     * Ignores key, so every "%{...}" placeholder in the result template expands to the same
     * formatted progress.
     */
    private Object formatProgress(String key) {
        return mUIValueFormatter.formatValue(mProgress);
    }

    @Override
    public void saveState(JsonObject jSate) {
        JsonObject jValue = new JsonObject();
        GsonUtils.put(jSate, mInnerId, jValue);
        // Stored as {"value": progress} under mInnerId, which is the shape loadState reads back.
        GsonUtils.put(jValue, "value", mProgress);
    }

    @Override
    public void loadState(JsonObject jState) {
        JsonObject jValue = GsonUtils.getJsonObject(jState, mInnerId);
        // The stored value is taken as is, without the range check that setProgress applies.
        mProgress = GsonUtils.getInt(jValue, "value");
    }

    @Override
    public void onClick() {
    }

    @Override
    public int getItemType() {
        // Item type for this item, distinct from the 6 and 11 returned by the temperature picker
        // and the switch button.
        return 7;
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        mSeekBarView = helper.getView(R.id.seekBarView);
        mSeekBarView.setTemplate(mUIResultFormat, mUILayoutWidthFormat);
        mSeekBarView.setUIValueFormatter(mUIValueFormatter);
        mSeekBarView.setRange(mMinVal, mMaxVal, mInterval, mProgress);
    }

    @Override
    public void onShowBackground(RecyclerView lv) {
        setBgTransparent(lv);
    }

    @Override
    public void onDlgCancel() {
        mSeekBarView = null;
    }

    @Override
    public void onDlgConfirm() {
        // Relies on onUpdateUI having bound the view; the reference is dropped right after so it
        // is not used once the dialog closes.
        mProgress = mSeekBarView.getProgress();
        mSeekBarView = null;
    }

    @Override
    public void clearForConflict() {
        mProgress = mMinVal;
    }

    @Override
    public Integer getInnerResult() {
        return mProgress;
    }

    @Override
    public Integer getResult() {
        return mProgress;
    }

    @Override
    public String getUIResult() {
        // With no result template, the display text is just the scaled value; otherwise the
        // template is expanded through UIResultFormatter.
        return (mUIResultFormat == null) ?
                mUIValueFormatter.formatValue(mProgress) :  // Return value formatted
                UIResultFormatter.format(mUIResultFormat, this::formatProgress);
    }

    public void setProgress(int value) {
        // Ensure value could be adapted by SeekBar
        if (value >= mMinVal && value <= mMaxVal) {
            mProgress = value;
        }
    }
}
