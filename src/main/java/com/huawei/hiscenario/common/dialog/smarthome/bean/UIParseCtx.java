package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

/**
 * State shared while one dialog tree is parsed: the dialog definitions by id, which the "next" of
 * a popup item names, and the conflict lists of the top-level items, keyed by item id.
 */
public class UIParseCtx {
    public JsonObject mDlgs;

    public JsonObject mConflicts;

    public UIParseCtx(JsonObject dlgs, JsonObject conflicts) {
        mDlgs = dlgs;
        mConflicts = conflicts;
    }

    /**
     * The definition of the dialog with the given id; an id with no definition fails the parse.
     */
    public JsonObject getDlgImpl(String dlgId) throws GsonUtilException {
        JsonObject dlgImpl = GsonUtils.optJsonObject(mDlgs, dlgId);
        if (dlgImpl == null) {
            throw new GsonUtilException("No dialog named " + dlgId);
        }
        return dlgImpl;
    }

    public JsonObject getDlg(String dlgId) throws GsonUtilException {
        return getDlgImpl(dlgId);
    }

    /**
     * The ids of the items that conflict with the given one; none when the page lists none.
     */
    public JsonArray getConflictItems(String itemId) {
        JsonArray items = mConflicts == null ? null : GsonUtils.optJsonArray(mConflicts, itemId);
        return items == null ? new JsonArray() : items;
    }
}
