/*
 * A radio option meaning the time range covers the whole day: loadData fetches the two time-range
 * objects from the dialog window, saveData stamps them with an all-day marker and the bounds 0H00
 * and 23H59 before writing them back, and valueEquals reselects this option when the stored start
 * object carries that marker.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.core.R;

import java.util.Objects;

public class UIAllDayEffectiveRadioButton extends UIRadioButton {

    public static final String ALL_DAY_EFFECTIVE = "allDayEffective";

    public JsonObject[] mValues;

    public UIAllDayEffectiveRadioButton(UIRadioGroup uiRadioGroup) {
        super(uiRadioGroup);
    }

    @Override
    public void onClick() {
        super.onClick();
        updateConfirmButton();
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public JsonObject getInnerResult() {
        return ResponseLogger.a("type", ALL_DAY_EFFECTIVE);
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        super.onUpdateUI(baseViewHolder);
    }

    @Override
    public void loadData() {
        mValues = getDlgWnd().onLoadTimeRangeData();
    }

    /**
     * Expects loadData to have filled mValues with at least two objects; index 0 is the start of
     * the range and index 1 the end.
     */
    @Override
    public void saveData() {
        UIWriteBack uiWriteBack = new UIWriteBack();
        uiWriteBack.showValue = getString(R.string.hiscenario_all_day_effect_new);
        mValues[0].add("defaultValue~", getInnerResult());
        mValues[1].add("defaultValue~", getInnerResult());
        mValues[0].addProperty("defaultValue", "0H00");
        mValues[1].addProperty("defaultValue", "23H59");
        uiWriteBack.value = mValues;
        getDlgWnd().onSaveTimeRangeData(uiWriteBack);
    }

    /**
     * The match is decided by the marker stored on mValues[0], and a match also checks this option
     * in its radio group.
     */
    @Override
    public boolean valueEquals(Object o) {
        // if event has defaultValue~ and defaultValue~.type = allDayEffective, update this checked
        if (mValues[0].has("defaultValue~")) {
            JsonObject defaultValue = mValues[0].getAsJsonObject("defaultValue~");
            if (defaultValue.has("type")
                && Objects.equals(ALL_DAY_EFFECTIVE, defaultValue.get("type").getAsString())
            ) {
                mRadioGroup.onItemChecked(this);
                return true;
            }
        }
        return false;
    }
}
