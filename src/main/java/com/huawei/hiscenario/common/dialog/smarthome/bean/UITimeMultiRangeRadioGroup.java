/*
 * Builds the radio items of a time-range radio group from the "list" array of a dialog definition.
 * Each entry's uiType is lowercased with the English locale and picks the item kind: two kinds of
 * radio button and a time-range item. Unknown kinds are logged and skipped. Every recognised item
 * is added to the group before its own JSON is parsed. A time-range item is also attached as a
 * sub-item of the last radio button parsed before it, so the order of entries in the list decides
 * which button owns which ranges.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Locale;

public class UITimeMultiRangeRadioGroup extends UIRadioGroup {
    /**
     * 构造函数
     *
     * @param theParent the parent dialog
     */
    public UITimeMultiRangeRadioGroup(UIDlg theParent) {
        super(theParent);
    }

    @Override
    public void parseRadioItems(JsonObject jsonObject, UIParseCtx theParseCtx)
        throws GsonUtilException {
        JsonArray rangeTimeRadioItems = GsonUtils.getJsonArray(jsonObject, "list");
        int radioItemSize = rangeTimeRadioItems.size();
        // Holds the last radio button seen so that later "addparttimer" entries attach to it. It
        // stays null until a button entry appears, so range items listed before any button go only
        // into the group.
        UIRadioButton lastRadioButton = null;
        for (int ii = 0; ii < radioItemSize; ii++) {
            JsonObject rangeTimeRadioItemJson = GsonUtils.getJsonObject(rangeTimeRadioItems, ii);
            String uiType = GsonUtils.getString(rangeTimeRadioItemJson, "uiType").toLowerCase(
                Locale.ENGLISH);
            switch (uiType) {
                case "multiparttimeradio":
                    UIMultiPartTimeEffectiveRadioButton periodicRadioButton = new UIMultiPartTimeEffectiveRadioButton(
                        this);
                    lastRadioButton = periodicRadioButton;
                    this.addRadioItem(periodicRadioButton);
                    periodicRadioButton.parseJson(rangeTimeRadioItemJson, theParseCtx);
                    break;
                case "multialldayradio":
                    UIAllDayMultiEffectiveRadioButton allDayMultiEffectiveRadioButton = new UIAllDayMultiEffectiveRadioButton(
                        this);
                    lastRadioButton = allDayMultiEffectiveRadioButton;
                    this.addRadioItem(allDayMultiEffectiveRadioButton);
                    allDayMultiEffectiveRadioButton.parseJson(rangeTimeRadioItemJson, theParseCtx);
                    break;
                case "addparttimer":
                    UIMultiTimeRangeItem timeRangeItem = new UIMultiTimeRangeItem(this);
                    this.addRadioItem(timeRangeItem);
                    timeRangeItem.parseJson(rangeTimeRadioItemJson, theParseCtx);
                    // With buttons A, B and then two ranges in that order, both ranges become
                    // sub-items of B.
                    if (lastRadioButton != null) {
                        lastRadioButton.addSubItem(timeRangeItem);
                    }
                    break;
                // Matching is case-insensitive because of the lowercasing above, so
                // "MultiAllDayRadio" is still recognised.
                default:
                    FastLogger.error("Invalid uiType in UITimeRangeRadioGroup, uiType = {}.", uiType);
                    break;
            }
        }
    }
}
