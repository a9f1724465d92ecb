package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * The "part of the day" choice of a time range group; its start and end time rows (sub items)
 * hold the range.
 */
public class UIPartTimeEffectiveRadioButton extends UIRadioButton {
    private JsonObject[] mValues;

    public UIPartTimeEffectiveRadioButton(UIRadioGroup rg) {
        super(rg);
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void loadData() {
        mValues = getDlgWnd().onLoadTimeRangeData();
        super.loadData();
    }

    @Override
    public void onClick() {
        super.onClick();
        updateConfirmButton();
    }

    /**
     * Checks this button when a start time is set that is not the all-day one.
     */
    @Override
    public boolean valueEquals(Object value) {
        if (mValues == null || mValues.length == 0 || mValues[0] == null
            || GsonUtils.optString(mValues[0], "defaultValue").isEmpty()) {
            return false;
        }
        JsonElement marker = mValues[0].get("defaultValue~");
        if (marker instanceof JsonObject && marker.getAsJsonObject().has("type")
            && UIAllDayMultiEffectiveRadioButton.ALL_DAY_EFFECTIVE.equals(
                marker.getAsJsonObject().get("type").getAsString())) {
            return false;
        }
        mRadioGroup.onItemChecked(this);
        return true;
    }
}
