/*
 * Builds the options of a time-range radio group from the list array of its dialog JSON. The
 * case-folded uiType of each entry decides what it becomes: a radio button, a sub-item attached to
 * the most recent button, or a standalone popup entry. Every created item is registered with the
 * group before it parses its own JSON.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UITimeRangeRadioGroup extends UIRadioGroup {
    public static final Logger LOG = LoggerFactory.getLogger(UITimeRangeRadioGroup.class);

    public UITimeRangeRadioGroup(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void parseRadioItems(JsonObject dlgImpl, UIParseCtx ctx) throws JsonParseException2 {
        final JsonArray list = GsonUtils.getJsonArray(dlgImpl, "list");
        UIDlgItem radioPopupItem;
        // The latest button that may own sub-items. Buttons set it, and standalone popup entries
        // reset it to null. conflictgroup, starttimemore and endtimemore entries must therefore
        // follow a button with no standalone entry in between. For example, radio, starttimemore,
        // more, endtimemore throws at endtimemore.
        UIRadioButton radioButton = null;
        final int size = list.size();
        for (int i = 0; i < size; ++i) {
            final JsonObject item = GsonUtils.getJsonObject(list, i);
            // Locale.ENGLISH keeps case folding independent of the device language, so Radio and
            // RADIO both match radio.
            final String uiType = GsonUtils.getString(item, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "conflictgroup":
                    if (radioButton == null) {
                        throw new JsonParseException2("No parent radio button for 'conflictGroup'");
                    }
                    // Unlike the other entries, this one is built with the group's dialog instead
                    // of the group itself.
                    radioPopupItem = new UIConflictGroup(mDlg);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    // Sub-items are both registered in the group and attached to their owning
                    // button.
                    radioButton.addSubItem(radioPopupItem);
                    break;
                case "userlistmore":
                    radioPopupItem = new UIUserListPopupItem(this);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    // A standalone entry ends the current button's run of sub-items.
                    radioButton = null;
                    break;
                case "alldayradio":
                    radioButton = new UIAllDayEffectiveRadioButton(this);
                    addRadioItem(radioButton);
                    radioButton.parseJson(item, ctx);
                    break;
                case "parttimeradio":
                    radioButton = new UIPartTimeEffectiveRadioButton(this);
                    addRadioItem(radioButton);
                    radioButton.parseJson(item, ctx);
                    break;
                case "starttimemore":
                    if (radioButton == null) {
                        throw new JsonParseException2("No parent radio button for 'starttimemore'");
                    }
                    radioPopupItem = new UIStartTimePopupItem(this);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    radioButton.addSubItem(radioPopupItem);
                    break;
                case "endtimemore":
                    if (radioButton == null) {
                        throw new JsonParseException2("No parent radio button for 'endtimemore'");
                    }
                    radioPopupItem = new UIEndTimePopupItem(this);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    radioButton.addSubItem(radioPopupItem);
                    break;
                case "radioaddmore":
                    radioPopupItem = new UIRadioAddMore(this);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    radioButton = null;
                    break;
                case "more":
                    radioPopupItem = new UIRadioPopupItem(this);
                    addRadioItem(radioPopupItem);
                    radioPopupItem.parseJson(item, ctx);
                    radioButton = null;
                    break;
                case "radio":
                    radioButton = new UIRadioButton(this);
                    addRadioItem(radioButton);
                    radioButton.parseJson(item, ctx);
                    break;
                default:
                    // Unknown types are logged and skipped; parsing continues with the next entry.
                    LOG.error("Invalid uiType in UITimeRangeRadioGroup, uiType = {}.", uiType);
            }
        }
    }
}
