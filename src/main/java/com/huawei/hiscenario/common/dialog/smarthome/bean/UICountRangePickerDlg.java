/*
 * Wraps a single UICountRangePicker as a dialog whose value JSON has type "countRangePicker" plus
 * the unit, interval and count. setValueImpl accepts only that type and copies the fields into the
 * item. getInnerResult writes them back, and getUIResult defers to the item's text.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * For counts setting
 */
class UICountRangePickerDlg extends UISingleItemDlg<UICountRangePicker> {
    public UICountRangePickerDlg(UIPopupItem parent) {
        super(parent);
    }

    @Override
    public Object getInnerResult() {
        // Unlike the item's own getResult, interval and count go out here as JSON numbers, not
        // strings, and negatives are kept rather than turned into "".
        JsonObject result = JsonBuilder.create("type", "countRangePicker");
        result.addProperty("timeUnit", mTheOnlyItem.mTimeUnit);
        result.addProperty("maxCount", mTheOnlyItem.mMaxCount);
        result.addProperty("timeInterval", mTheOnlyItem.mTimeInterval);
        return result;
    }

    @Override
    public String getUIResult() {
        return mTheOnlyItem.getUIResult();
    }

    @Override
    public boolean setValueImpl(JsonObject valueJson) throws GsonUtilException {
        // Any other type returns false and leaves the item unchanged.
        if (!"countRangePicker".equals(GsonUtils.getString(valueJson, "type"))) {
            return false;
        }

        int timeInterval = GsonUtils.getInt(valueJson, "timeInterval");
        int maxCount = GsonUtils.getInt(valueJson, "maxCount");
        String timeSpan = GsonUtils.getString(valueJson, "timeUnit");
        mTheOnlyItem.setData(timeSpan, timeInterval, maxCount);
        return true;
    }
}
