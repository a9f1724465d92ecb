/*
 * Wraps the single count-range picker item as a dialog value {"type": "countMinuteRangePicker",
 * "timeUnit", "maxCount", "timeInterval"}, with the numbers as ints, unlike the item's own
 * getResult, which uses strings. setValueImpl reads the same three keys back and also accepts the
 * type "countRangePicker", treating both alike.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UICountMinuteRangePickerDlg extends UISingleItemDlg<UICountMinuteRangePicker> {
    public UICountMinuteRangePickerDlg(UIPopupItem owner) {
        super(owner);
    }

    @Override
    public Object getInnerResult() {
        JsonObject jo = new JsonObject();
        jo.addProperty("type", "countMinuteRangePicker");
        jo.addProperty("timeUnit", mTheOnlyItem.mTimeUnit);
        jo.addProperty("maxCount", mTheOnlyItem.mMaxCount);
        jo.addProperty("timeInterval", mTheOnlyItem.mTimeInterval);

        return jo;
    }

    @Override
    public String getUIResult() {
        // The text comes from the item, so a negative count shows as empty.
        return mTheOnlyItem.getUIResult();
    }

    @Override
    public boolean setValueImpl(JsonObject value) throws GsonUtilException {
        String itemType = GsonUtils.getString(value, "type");
        if ("countMinuteRangePicker".equals(itemType) || "countRangePicker".equals(itemType)) {
            int timeInterval = GsonUtils.getInt(value, "timeInterval");
            int maxCount = GsonUtils.getInt(value, "maxCount");
            String timeUnit = GsonUtils.getString(value, "timeUnit");
            mTheOnlyItem.setData(timeUnit, timeInterval, maxCount);
            return true;
        }
        // Any other type is rejected, and the item keeps its values.
        return false;
    }
}
