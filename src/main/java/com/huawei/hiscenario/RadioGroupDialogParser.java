/*
 * Collapses a device dialog tree whose only top-level entry is an eventRadioGroup with exactly one
 * option, returning the dialog that option points to with the device's titleName copied onto it.
 * Any other shape, or a JsonParseException2 from the lookups, yields EMPTY.
 */
package com.huawei.hiscenario;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIParseCtx;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioGroupDialogParser extends BaseJsonParser {
    public static final Logger LOG = LoggerFactory.getLogger(RadioGroupDialogParser.class);

    @Override
    public JsonObject parse(UIParseCtx ctx, JsonObject device) {
        try {
            JsonArray dialogs = GsonUtils.getJsonArray(device, "list"), subList;
            JsonObject dialog, nextDlg;
            if (dialogs.size() == 1) {
                // Determine whether the first level is radioGroup.
                dialog = GsonUtils.getJsonObject(dialogs, 0);
                if (Objects.equals(GsonUtils.getString(dialog, "uiType"), "eventRadioGroup")) { // radio group root node.
                    subList = GsonUtils.getJsonArray(dialog, "list");
                    if (subList.size() == 1) {
                        // A single option: jump straight to the dialog it leads to.
                        dialog = GsonUtils.getJsonObject(subList, 0);
                        // The option's "next" value names the target dialog, which is resolved
                        // through the parse context.
                        nextDlg = ctx.getDlg(GsonUtils.getString(dialog, "next"));
                        // Copying titleName keeps the device title on the dialog that is shown in
                        // place of the skipped radio group.
                        GsonUtils.put(nextDlg, "titleName", GsonUtils.getString(device, "titleName"));
                        return nextDlg;
                    }
                }
            }
        } catch (JsonParseException2 e) {
            LOG.error("GsonUtilException occurred.");
        }
        return EMPTY;
    }
}
