/*
 * Holds a count-range setting for one dialog row: a time unit, an interval and a maximum count. It
 * moves that setting between a CountRangePickerView, a saved state object and a JSON result.
 * onUpdateUI binds the view and pushes the current values into it. onDlgConfirm reads the values
 * back and drops the view, while onDlgCancel only drops it, so the fields keep their last
 * confirmed values. saveState and loadState keep the three values under mInnerId, and setData sets
 * them directly from a dialog value.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.countrangeview.CountRangePickerView;

class UICountRangePicker extends UIDlgItem {
    /**
     * Defaults are unit "hour", interval 1 and max count 5, used until setData, loadState or a
     * confirm replaces them; any unit other than "hour" is rendered with the day plural text.
     */
    String mTimeUnit = "hour";
    int mTimeInterval = 1;
    int mMaxCount = 5;
    CountRangePickerView mCountRangePickerView = FindBugs.nullRef();

    public UICountRangePicker(UIDlg parent) {
        super(parent);
    }

    public UICountRangePicker(UIRadioGroup parent) {
        super(parent);
    }

    @Override
    public int getItemType() {
        return 22;
    }

    /**
     * All three values go out as strings: a null unit becomes "" and a negative interval or count
     * becomes "", so ("day", 2, -1) gives timeUnit "day", timeInterval "2" and maxCount "".
     */
    public static JsonObject getResult(String timeUnit, int timeInterval, int maxCount) {
        JsonObject result = new JsonObject();
        result.addProperty("timeUnit", timeUnit != null ? timeUnit : "");
        result.addProperty("timeInterval", timeInterval >= 0 ? Integer.toString(timeInterval) : "");
        result.addProperty("maxCount", maxCount >= 0 ? Integer.toString(maxCount) : "");
        return result;
    }

    @Override
    public Object getInnerResult() {
        return getResult();
    }

    private String buildUIResult() {
        // The count text is formatted first and then passed, through CacheKeyBuilder.build, as the
        // second format argument of the hour or day plural string, so the interval text wraps the
        // count text.
        String res = formatTextString(R.plurals.hiscenario_count_range, mMaxCount, "");
        // mTimeUnit is expected to be non-null here, since equals is called on it.
        if (mTimeUnit.equals("hour")) {
            res = formatTextString(R.plurals.hiscenario_hour_range, mTimeInterval, CacheKeyBuilder.build(res, ""));
        } else {
            res = formatTextString(R.plurals.hiscenario_day_range, mTimeInterval, CacheKeyBuilder.build(res, ""));
        }
        return res;
    }

    /**
     * The plural form is chosen by the count itself.
     */
    private String formatTextString(int resID, int count, String waitCylinderItem) {
        // Both branches pass count and the extra text as the format arguments; for count 1 the
        // quantity is the literal 1, and otherwise the count itself picks the plural form for the
        // locale, so count 3 selects that form and fills in 3.
        if (count == 1) {
            return getContext().getResources().getQuantityString(resID, 1, count, waitCylinderItem);
        }
        return getContext().getResources().getQuantityString(resID, count, count, waitCylinderItem);
    }

    @Override
    public String getUIResult() {
        // A negative max count means no value, shown as empty text.
        if (mMaxCount < 0) {
            return "";
        }
        return buildUIResult();
    }

    @Override
    public void loadState(JsonObject state) throws GsonUtilException {
        // Reads back the nested object that saveState wrote under mInnerId, so the key names must
        // match saveState.
        JsonObject countRangePicker = GsonUtils.getJsonObject(state, mInnerId);
        mMaxCount = GsonUtils.getInt(countRangePicker, "maxCount");
        mTimeInterval = GsonUtils.getInt(countRangePicker, "timeInterval");
        mTimeUnit = GsonUtils.getString(countRangePicker, "timeUnit");
    }

    @Override
    public void onDlgCancel() {
        // Dropping the view without reading it discards any picker changes that were not
        // confirmed.
        mCountRangePickerView = null;
    }

    @Override
    public void onDlgConfirm() {
        // With no bound view nothing was shown, so the current values stay as they are.
        if (mCountRangePickerView == null) {
            return;
        }

        mTimeUnit = mCountRangePickerView.getTimeUnit();
        mTimeInterval = mCountRangePickerView.getTimeInterval();
        mMaxCount = mCountRangePickerView.getMaxCount();
        // Clearing the view after copying means a later confirm without a new onUpdateUI leaves
        // the values untouched.
        mCountRangePickerView = null;
    }

    @Override
    public void onShowBackground(RecyclerView recyclerView) {
        setBgTransparent(recyclerView);
    }

    @Override
    public void onUpdateUI(BaseViewHolder viewHolder) {
        // Binds the view each time the row is drawn and seeds it with the stored values;
        // onDlgConfirm later reads from this same view.
        mCountRangePickerView = viewHolder.findView(R.id.countRangePickerView);
        mCountRangePickerView.setRange(mTimeInterval, mMaxCount, mTimeUnit);
    }

    @Override
    public Object getResult() {
        return getResult(mTimeUnit, mTimeInterval, mMaxCount);
    }

    @Override
    public void parseJson(JsonObject itemJson, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(itemJson, ctx);
    }

    @Override
    public void saveState(JsonObject state) throws GsonUtilException {
        JsonObject countRangePicker = new JsonObject();
        // The nested object is attached to state before it is filled; its keys must match
        // loadState.
        GsonUtils.put(state, mInnerId, countRangePicker);
        GsonUtils.put(countRangePicker, "maxCount", mMaxCount);
        GsonUtils.put(countRangePicker, "timeInterval", mTimeInterval);
        GsonUtils.put(countRangePicker, "timeUnit", mTimeUnit);
    }

    /**
     * timeSpan is stored as the time unit with no checks, so a negative count later makes
     * getUIResult return "".
     */
    public void setData(String timeSpan, int timeInterval, int maxCount) {
        this.mTimeUnit = timeSpan;
        this.mTimeInterval = timeInterval;
        this.mMaxCount = maxCount;
    }
}
