/*
 * Parses a radio group's "list" array into radio items, attaching time-range detail items to the
 * most recent main radio button. Each entry's uiType is lower-cased, so matching ignores case.
 * Radio entries become the current parent, and the start-time, conflict-group and end-time entries
 * attach to that parent. The "radioaddmore", "more" and "userlistmore" entries clear the parent,
 * so a detail entry right after them throws.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.Locale;

/**
 * 生效时间段的RadioGroup
 */
public class UITimeRangeRadioGroup extends UIRadioGroup {

    public UITimeRangeRadioGroup(UIDlg uiDlg) {
        super(uiDlg);
    }

    @Override
    public void parseRadioItems(JsonObject json, UIParseCtx parseCtx) throws GsonUtilException {
        // Every created item, parents and sub-items alike, is added to the group through
        // addRadioItem; sub-items are also linked to their parent via addSubItem.
        JsonArray list = GsonUtils.getJsonArray(json, "list");
        // Current parent for detail entries; null until the first radio and again after any
        // "more"-style entry.
        UIRadioButton radioButton = null;
        for (int i = 0, size = list.size(); i < size; ++i) {
            JsonObject item = GsonUtils.getJsonObject(list, i);
            // The English locale keeps lower-casing independent of the device language, so
            // "AllDayRadio" matches "alldayradio" everywhere.
            String uiType = GsonUtils.getString(item, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "alldayradio":
                case "parttimeradio":
                    // Both the all-day and part-time radios become the new parent, as does a plain
                    // "radio" below.
                    radioButton = (uiType.equals("alldayradio"))
                        ? new UIAllDayEffectiveRadioButton(this)
                        : new UIPartTimeEffectiveRadioButton(this);
                    addRadioItem(radioButton);
                    radioButton.parseJson(item, parseCtx);
                    break;
                case "radio":
                    radioButton = new UIRadioButton(this);
                    addRadioItem(radioButton);
                    radioButton.parseJson(item, parseCtx);
                    break;
                // For the list [radio, starttimemore, more, endtimemore], the second entry
                // attaches to the radio and the fourth throws, because "more" cleared the parent.
                case "starttimemore":
                    if (radioButton == null) {
                        throw new GsonUtilException("No parent radio button for 'starttimemore'");
                    } else {
                        UIStartTimePopupItem startTimePopupItem = new UIStartTimePopupItem(this);
                        addRadioItem(startTimePopupItem);
                        startTimePopupItem.parseJson(item, parseCtx);
                        radioButton.addSubItem(startTimePopupItem);
                    }
                    break;
                case "conflictgroup":
                    if (radioButton == null) {
                        throw new GsonUtilException("No parent radio button for 'conflictGroup'");
                    } else {
                        // Unlike the other items, the conflict group is constructed with the
                        // dialog rather than this radio group.
                        UIConflictGroup conflictGroup = new UIConflictGroup(mDlg);
                        addRadioItem(conflictGroup);
                        conflictGroup.parseJson(item, parseCtx);
                        radioButton.addSubItem(conflictGroup);
                    }
                    break;
                case "endtimemore":
                    if (radioButton == null) {
                        throw new GsonUtilException("No parent radio button for 'endtimemore'");
                    } else {
                        UIEndTimePopupItem endTimePopupItem = new UIEndTimePopupItem(this);
                        addRadioItem(endTimePopupItem);
                        endTimePopupItem.parseJson(item, parseCtx);
                        radioButton.addSubItem(endTimePopupItem);
                    }
                    break;
                case "radioaddmore":
                    // Clearing the parent here keeps following detail entries from attaching to a
                    // radio that precedes the add-more item.
                    radioButton = null;
                    UIRadioAddMore addMoreItem = new UIRadioAddMore(this);
                    addRadioItem(addMoreItem);
                    addMoreItem.parseJson(item, parseCtx);
                    break;
                case "more":
                    radioButton = null;
                    UIPopupItem moreItem = new UIRadioPopupItem(this);
                    addRadioItem(moreItem);
                    moreItem.parseJson(item, parseCtx);
                    break;
                case "userlistmore":
                    radioButton = null;
                    UIPopupItem userMoreItem = new UIUserListPopupItem(this);
                    addRadioItem(userMoreItem);
                    userMoreItem.parseJson(item, parseCtx);
                    break;
                default:
                    // Unknown types are only logged, so parsing continues and the current parent
                    // is kept for the next entries.
                    FastLogger.error("Invalid uiType in UITimeRangeRadioGroup, uiType = {}.", uiType);
            }
        }
    }
}
