/*
 * Backs a dialog item that picks an integer from a stepped range with a GeneralSeekBarView.
 * parseJson reads the range, step and initial value from the item's value object, and it builds a
 * ScaledValueFormatter from uiRatio and uiPrecision. onUpdateUI hands that setup and the current
 * progress to the view. onDlgConfirm copies the view's progress back, while cancel just drops the
 * view. getResult, getInnerResult and saveState all report the stored progress.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.GeneralSeekBarView;
import com.huawei.hiscenario.ScaledValueFormatter;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

class UISeekBar<VIEW extends GeneralSeekBarView> extends UIDlgItem {
    int mMinVal;

    int mMaxVal;

    int mInterval;

    /**
     * The selected raw value, in the unscaled units of the range; mUIValueFormatter turns it into
     * display text.
     */
    int mProgress;

    /**
     * When set, getUIResult expands it with UIResultFormatter, and every %{key} becomes the same
     * formatted progress whatever the key.
     */
    String mUIResultFormat;

    String mUILayoutWidthFormat;

    ScaledValueFormatter mUIValueFormatter;

    VIEW mSeekBarView = FindBugs.nullRef();

    public UISeekBar(UIDlg parentDlg) {
        super(parentDlg);
    }

    @Override
    public void clearForConflict() {
        // A conflict resets the value to the lower end of the range.
        mProgress = mMinVal;
    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public String getUIResult() {
        if (mUIResultFormat == null) {
            return mUIValueFormatter.formatValue(mProgress);
        }
        return UIResultFormatter.format(mUIResultFormat, s -> mUIValueFormatter.formatValue(mProgress));
    }

    @Override
    public void loadState(JsonObject savedState) throws GsonUtilException {
        JsonObject itemState = GsonUtils.getJsonObject(savedState, mInnerId);
        // Restores the raw value saved by saveState under this item's id.
        mProgress = GsonUtils.getInt(itemState, "value");
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onDlgCancel() {
        // Cancel drops the view without reading it, so the previous progress stays.
        mSeekBarView = null;
    }

    @Override
    public void onDlgConfirm() {
        if (mSeekBarView == null) {
            return;
        }

        // Reading happens only here, so moving the bar changes nothing until the dialog is
        // confirmed.
        mProgress = mSeekBarView.getProgress();
        mSeekBarView = null;
    }

    @Override
    public void onShowBackground(RecyclerView rvDlgItemList) {
        setBgTransparent(rvDlgItemList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdateUI(BaseViewHolder holder) {
        VIEW seekBar = holder.getView(R.id.seekBarView);
        mSeekBarView = seekBar;

        seekBar.setTemplate(mUIResultFormat, mUILayoutWidthFormat);
        seekBar.setUIValueFormatter(mUIValueFormatter);
        // The view gets the full range, the step and the current progress on every bind, so
        // redisplay starts from the stored value.
        seekBar.setRange(mMinVal, mMaxVal, mInterval, mProgress);
    }

    @Override
    public void parseJson(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonObj, ctx);

        mUIResultFormat = GsonUtils.optString(jsonObj, "uiResultFormat", null);
        mUILayoutWidthFormat = GsonUtils.optString(jsonObj, "uiTipLayoutWidthFormat", null);

        // parse ratio.
        double ratio = GsonUtils.optDouble(jsonObj, "uiRatio");

        // An explicit precision takes priority over one derived from the ratio; -1 means it was
        // not given.
        int precision = GsonUtils.optInt(jsonObj, "uiPrecision", -1);
        if (precision != -1) {
            // precision was set explicitly
            if (precision < 0 || precision > 16) {
                throw new GsonUtilException("uiPrecision must be in range [0, 16]");
            }
        } else if (Double.compare(ratio, 0d) != 0) {
            // ratio was set and not equal to 0.
            // use fraction length as precision. max precision is 16.
            String strRatio = GsonUtils.getString(jsonObj, "uiRatio");
            int dotPos = strRatio.indexOf('.');
            if (dotPos != -1) {
                // The precision is the number of digits after the dot in the ratio's text, for
                // example "0.25" gives 3 - 1 - 1... that is 4 - 1 - 1 = 2; a ratio written without
                // a dot leaves it at -1.
                precision = strRatio.length() - dotPos - 1;
                precision = precision > 16 ? 16 : precision;
            }
        } else {
            // Neither ratio nor precision was given, so the formatter gets a ratio of 0 and a
            // precision of -1.
            FindBugs.nop();
            // ratio was never set.
        }

        // build value formatter;
        mUIValueFormatter = new ScaledValueFormatter(ratio, precision);

        // Range fields are read only when value is a JSON object; otherwise min, max, step and
        // progress keep their earlier values.
        if (value instanceof JsonObject) {
            JsonObject range = (JsonObject) value;
            mMinVal = GsonUtils.getInt(range, "minValue");
            mMaxVal = GsonUtils.getInt(range, "maxValue");
            mInterval = GsonUtils.optInt(range, "step", 1);

            if (mMinVal >= mMaxVal) {
                throw new GsonUtilException("minValue(=" + mMinVal + ") must be < maxValue(=" + mMaxVal + ")");
            }

            int intervalTotal = mMaxVal - mMinVal;
            // The step must fit in the span, so a range from 0 to 100 allows steps of 1 to 100.
            if (mInterval < 1 || mInterval > intervalTotal) {
                throw new GsonUtilException("step(=" + mInterval + ") must be in range [" + 1 + ", " + intervalTotal + "]");
            }

            if (range.has("initValue")) {
                mProgress = GsonUtils.getInt(range, "initValue");
            } else {
                // Without initValue the bar starts at the minimum.
                mProgress = mMinVal;
            }
        }
    }

    @Override
    public void saveState(JsonObject parentState) {
        JsonObject itemState = new JsonObject();
        GsonUtils.put(parentState, mInnerId, itemState);
        GsonUtils.put(itemState, "value", mProgress);
    }

    public void setProgress(int value) {
        // A value outside [mMinVal, mMaxVal] is ignored silently, and a value inside is stored
        // without any alignment to the step.
        if (value < mMinVal || value > mMaxVal) {
            return;
        }

        mProgress = value;
    }

    @Override
    public Integer getInnerResult() {
        return mProgress;
    }

    @Override
    public Integer getResult() {
        return mProgress;
    }
}
