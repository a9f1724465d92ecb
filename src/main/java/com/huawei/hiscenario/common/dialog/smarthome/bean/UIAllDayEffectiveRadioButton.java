/*
 * Radio button for the all-day choice of a two-element time range. loadData fetches the range from
 * the dialog window. saveData tags both ends with allDayEffective and sets them to 0H00 and 23H59.
 * valueEquals selects this button when the start object already carries that tag. loadData must
 * run before saveData or valueEquals, because both dereference mValues.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.JsonBuilder;

public class UIAllDayEffectiveRadioButton extends UIRadioButton {

    private static final String ALL_DAY_EFFECTIVE = "allDayEffective";
    /**
     * Index 0 is the start object and index 1 is the end object, as saveData shows by writing 0H00
     * and 23H59 to them.
     */
    private JsonObject[] mValues;

    public UIAllDayEffectiveRadioButton(UIRadioGroup rg) {
        super(rg);
    }

    @Override
    public JsonObject getInnerResult() {
        return JsonBuilder.create("type", ALL_DAY_EFFECTIVE);
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void loadData() {
        mValues = getDlgWnd().onLoadTimeRangeData();
    }

    @Override
    public void onClick() {
        super.onClick();
        updateConfirmButton();
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.showValue = getString(R.string.hiscenario_all_day_effect_new);
        // The tag under defaultValue~ is what valueEquals looks for later, while the plain
        // defaultValue holds the clock times.
        mValues[0].add("defaultValue~", getInnerResult());
        mValues[1].add("defaultValue~", getInnerResult());
        mValues[0].addProperty("defaultValue", "0H00");
        mValues[1].addProperty("defaultValue", "23H59");
        wb.value = mValues;
        getDlgWnd().onSaveTimeRangeData(wb);
    }

    @Override
    public boolean valueEquals(Object value) {
        // Ignores the passed value and inspects only the start object; on a match it also marks
        // itself checked in its radio group.
        if (mValues[0].has("defaultValue~")) {
            JsonObject json = mValues[0].getAsJsonObject("defaultValue~");
            if (json != null && json.has("type")) {
                if (ALL_DAY_EFFECTIVE.equals(json.get("type").getAsString())) {
                    mRadioGroup.onItemChecked(this);
                    return true;
                }
            }
        }
        return false;
    }
}
