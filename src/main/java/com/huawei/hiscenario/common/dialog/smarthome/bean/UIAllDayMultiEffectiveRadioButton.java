/*
 * All-day option for a multi-range time condition. loadData parses a template object from a raw
 * resource and fetches the currently selected ranges from the dialog window. saveData stamps the
 * template's start and end with an allDayEffective tag and full-day times, wraps the template in a
 * one-element array, and passes it to onSaveData. valueEquals checks the first selected range for
 * that tag. When it finds the tag, it checks this button and unchecks the linked multi-part
 * button.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.common.util.FileUtils;

public class UIAllDayMultiEffectiveRadioButton extends UIRadioButton {

    public static final String ALL_DAY_EFFECTIVE = "allDayEffective";
    /**
     * Template parsed from the raw resource; it stays null if parsing fails, and then saveData
     * does nothing.
     */
    private JsonObject mDefValueObj;
    /**
     * Ranges reported by the dialog window; when this is null or empty, valueEquals answers false.
     */
    private JsonArray selectJsonElements;
    /**
     * Sibling option that valueEquals unchecks when the saved data is all-day; it is set through
     * the setter and may be null.
     */
    private UIMultiPartTimeEffectiveRadioButton uiMultiPartTimeEffectiveRadioButton;

    public UIAllDayMultiEffectiveRadioButton(UIRadioGroup rg) {
        super(rg);
    }

    @Override
    public JsonObject getInnerResult() {
        return JsonBuilder.create("type", ALL_DAY_EFFECTIVE);
    }

    public UIMultiPartTimeEffectiveRadioButton getUIMultiPartTimeEffectiveRadioButton() {
        return uiMultiPartTimeEffectiveRadioButton;
    }

    @Override
    public String getUIResult() {
        return "";
    }

    @Override
    public void loadData() {
        try {
            mDefValueObj =
                GsonUtils.fromJson(FileUtils.getRawResource(R.raw.hiscenario_template_create_condition_multi_time_range), JsonObject.class);
        } catch (GsonUtilException e) {
            // The parse failure is logged and swallowed, so the selected ranges are still fetched
            // below.
            FastLogger.error("loadData error UIAllDayMultiEffectiveRadioButton");
        }
        selectJsonElements = getDlgWnd().onSelectMultiTimeRangeData();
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
    public void parseJson(JsonObject json, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(json, ctx);
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        // Without a template there is nothing to write back, so no save reaches the dialog window.
        if (mDefValueObj == null) {
            return;
        }
        // Requires the template to hold startTime and endTime objects, because a missing key
        // yields null here.
        JsonObject startTimeObj = mDefValueObj.getAsJsonObject("startTime");
        JsonObject endTimeObj = mDefValueObj.getAsJsonObject("endTime");
        // The template object itself is changed, so repeated saves overwrite the same keys instead
        // of building a fresh copy.
        startTimeObj.add("defaultValue~", getInnerResult());
        startTimeObj.addProperty("defaultValue", "0H00");
        endTimeObj.add("defaultValue~", getInnerResult());
        endTimeObj.addProperty("defaultValue", "23H59");
        wb.dlgItem = this;
        wb.showValue = getString(R.string.hiscenario_all_day_effect_new);
        // Wraps the single all-day range in an array, the same JsonArray shape that
        // onSelectMultiTimeRangeData returns.
        JsonArray array = new JsonArray();
        array.add(mDefValueObj);
        wb.value = array;
        getDlgWnd().onSaveData(wb);
    }

    public void setUIMultiPartTimeEffectiveRadioButton(
        UIMultiPartTimeEffectiveRadioButton uiMultiPartTimeEffectiveRadioButton) {
        this.uiMultiPartTimeEffectiveRadioButton = uiMultiPartTimeEffectiveRadioButton;
    }

    @Override
    public boolean valueEquals(Object value) {
        if (selectJsonElements != null && selectJsonElements.size() > 0) {
            // Only the first range is inspected, and its startTime must carry defaultValue~ as an
            // object. For example, startTime {defaultValue~:{type:allDayEffective}} matches.
            if (((JsonObject) selectJsonElements.get(0)).has("startTime")) {
                JsonObject json =
                    ((JsonObject) selectJsonElements.get(0)).getAsJsonObject("startTime").getAsJsonObject("defaultValue~");
                if (json != null && json.has("type")) {
                    if (ALL_DAY_EFFECTIVE.equals(json.get("type").getAsString())) {
                        mRadioGroup.onItemChecked(this);
                        if (uiMultiPartTimeEffectiveRadioButton != null) {
                            uiMultiPartTimeEffectiveRadioButton.onChecked(false);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
