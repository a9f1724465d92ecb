/*
 * Backs a dialog item that picks a repeat rule made of a time unit, an interval and a maximum
 * count, which default to "hour", 1 and 5. onUpdateUI pushes the three values into the bound
 * CountMinuteRangePickerView and onDlgConfirm reads them back, while setData and loadState set
 * them directly. getResult reports them as a JSON object with the numbers as strings, and
 * getUIResult builds localized text from plural resources. The item can be owned by a radio group
 * or directly by a dialog.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.countrangeview.CountMinuteRangePickerView;

class UICountMinuteRangePicker extends UIDlgItem {
    String mTimeUnit = "hour";
    int mTimeInterval = 1;
    int mMaxCount = 5;
    CountMinuteRangePickerView mCountRangePickerView = (CountMinuteRangePickerView) FindBugs.nullRef();

    public UICountMinuteRangePicker(UIRadioGroup owner) {
        super(owner);
    }

    public UICountMinuteRangePicker(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public Object getResult() {
        return getResult(mTimeUnit, mTimeInterval, mMaxCount);
    }

    /**
     * Negative numbers and a null unit become empty strings: unit "minute", interval 10 and count
     * -1 give timeUnit "minute", timeInterval "10" and maxCount "".
     */
    public static JsonObject getResult(String timeUnit, int timeInterval, int maxCount) {
        JsonObject jo = new JsonObject();
        jo.addProperty("timeUnit", timeUnit == null ? "" : timeUnit);
        jo.addProperty("timeInterval", timeInterval >= 0 ? Integer.toString(timeInterval) : "");
        jo.addProperty("maxCount", maxCount >= 0 ? Integer.toString(maxCount) : "");
        return jo;
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }


    @Override
    public String getUIResult() {
        // A negative count gives no text at all, matching the empty maxCount in getResult.
        if (mMaxCount < 0) {
            return "";
        }
        return buildUIResult();
    }

    @Override
    public int getItemType() {
        return 30;
    }

    @Override
    public void saveState(JsonObject stateToSave) throws GsonUtilException {
        JsonObject jo = new JsonObject();
        GsonUtils.put(stateToSave, mInnerId, jo);
        // Unlike getResult, state keeps the numbers as ints.
        GsonUtils.put(jo, "maxCount", mMaxCount);
        GsonUtils.put(jo, "timeInterval", mTimeInterval);
        GsonUtils.put(jo, "timeUnit", mTimeUnit);
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        JsonObject jo = GsonUtils.getJsonObject(state, mInnerId);
        mMaxCount = GsonUtils.getInt(jo, "maxCount");
        mTimeInterval = GsonUtils.getInt(jo, "timeInterval");
        mTimeUnit = GsonUtils.getString(jo, "timeUnit");
    }

    @Override
    public void onDlgConfirm() {
        // Without a bound view, the previous values are kept.
        if (mCountRangePickerView == null) {
            return;
        }
        mTimeUnit = mCountRangePickerView.getTimeUnit();
        mTimeInterval = mCountRangePickerView.getTimeInterval();
        mMaxCount = mCountRangePickerView.getMaxCount();
        // Cancel clears the reference without reading it, so only confirm copies the view's
        // values.
        mCountRangePickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        mCountRangePickerView = holder.findView(R.id.countRangePickerView);
        mCountRangePickerView.setRange(mTimeInterval, mMaxCount, mTimeUnit);
    }

    @Override
    public void onDlgCancel() {
        mCountRangePickerView = null;
    }

    @Override
    public void parseJson(JsonObject jsonDef, UIParseCtx ctx) throws GsonUtilException {
        // No extra fields are read, so the defaults stay until setData or loadState supplies
        // values.
        super.parseJson(jsonDef, ctx);
    }

    public void setData(String timeUnit, int timeInterval, int countRange) {
        mTimeUnit = timeUnit;
        mTimeInterval = timeInterval;
        mMaxCount = countRange;
    }


    private String buildUIResult() {
        // The count text is built first and then passed as the suffix argument of the unit text:
        // count 3, unit "minute" and interval 10 format minute_range with 10 and the count_range
        // text for 3.
        String countRangeText = formatTextString(R.plurals.hiscenario_count_range, mMaxCount, "");
        if (mTimeUnit.equals("hour")) {
            return formatTextString(R.plurals.hiscenario_hour_range, mTimeInterval,
                    countRangeText + "");
        } else if (mTimeUnit.equals("minute")) {
            return formatTextString(R.plurals.hiscenario_minute_range, mTimeInterval,
                    countRangeText + "");
        } else {
            return formatTextString(R.plurals.hiscenario_day_range, mTimeInterval,
                    countRangeText + "");
        }
    }

    private String formatTextString(int id, int num, String suffix) {
        // The plural form is chosen by num itself.
        if (num == 1) {
            // The format arguments are the number and then the suffix, in that order for every
            // plural string used here.
            return getContext().getResources().getQuantityString(id, 1, num, suffix);
        }
        return getContext().getResources().getQuantityString(id, num, num, suffix);
    }
}
