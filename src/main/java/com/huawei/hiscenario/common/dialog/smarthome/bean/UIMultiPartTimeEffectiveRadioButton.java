package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;

/**
 * The "part of the day" choice of a multi time range group; the ranges are kept by the
 * UIMultiTimeRangeItem added as its sub item. It links itself to the all-day button of the group,
 * which unchecks it.
 */
public class UIMultiPartTimeEffectiveRadioButton extends UIRadioButton {
    private JsonArray selectJsonElements;

    public UIMultiPartTimeEffectiveRadioButton(UIRadioGroup rg) {
        super(rg);
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void parseJson(JsonObject json, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(json, ctx);
        for (UIDlgItem item : mRadioGroup.mRadioItems) {
            if (item instanceof UIAllDayMultiEffectiveRadioButton) {
                ((UIAllDayMultiEffectiveRadioButton) item).setUIMultiPartTimeEffectiveRadioButton(this);
            }
        }
    }

    @Override
    public void loadData() {
        selectJsonElements = getDlgWnd().onSelectMultiTimeRangeData();
        super.loadData();
    }

    @Override
    public void onClick() {
        super.onClick();
        updateConfirmButton();
    }

    /**
     * Checks this button when ranges are selected and the first is not the all-day one.
     */
    @Override
    public boolean valueEquals(Object value) {
        if (selectJsonElements == null || selectJsonElements.size() == 0
            || !(selectJsonElements.get(0) instanceof JsonObject)) {
            return false;
        }
        JsonElement start = ((JsonObject) selectJsonElements.get(0)).get("startTime");
        if (!(start instanceof JsonObject)) {
            return false;
        }
        JsonElement marker = ((JsonObject) start).get("defaultValue~");
        if (marker instanceof JsonObject && marker.getAsJsonObject().has("type")
            && UIAllDayMultiEffectiveRadioButton.ALL_DAY_EFFECTIVE.equals(
                marker.getAsJsonObject().get("type").getAsString())) {
            return false;
        }
        mRadioGroup.onItemChecked(this);
        onChecked(true);
        return true;
    }
}
