/*
 * Free-text row whose entered text is kept in the inherited hint field, which serves as the item's
 * value, result and saved state. A click opens an edit dialog seeded with the current text.
 * Confirming stores the input and then either checks the item in its radio group or updates its
 * conflict-group check from whether the text is empty. Unchecking clears the text. acceptValue and
 * loadConflictData take text only from an "edit" JSON object.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonBuilder;
import com.huawei.hiscenario.DialogBtnListener;
import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;

class UIEditDialogPopupItem extends UIPopupItem implements UIConflictItem, UIRadioItem {
    /**
     * Maximum input length passed to the edit dialog.
     */
    private static final int MAX_CHAR = 100;

    public UIEditDialogPopupItem(UIDlg dlg) {
        super(dlg);
    }

    public UIEditDialogPopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    public UIEditDialogPopupItem(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    @Override
    public Object getResult() {
        // The raw text is the result.
        return hint;
    }

    @Override
    public Object getInnerResult() {
// @formatter:off
        final JsonObject ret = JsonBuilder.create("type", "edit");
        // The inner result wraps the text as type "edit" plus a "text" field, the shape that
        // acceptValue and loadConflictData read back.
        ret.addProperty("text", hint);
        return ret;
// @formatter:on
    }

    @Override
    public void clearForConflict() {
        // Empty text counts as cleared: acceptValue and loadConflictData return false for it, and
        // the conflict confirm path reports it as unchecked.
        hint = "";
    }

    @Override
    public String getUIResult() {
        // With the name flag set, empty text shows only the name and otherwise name, separator and
        // text, e.g. "Note", ": " and "hi" give "Note: hi"; without the flag only the text is
        // shown.
        return mAddNameToUIResult ? (this.hint.isEmpty() ? this.name : this.name + mUIResultSeparator + this.hint) : this.hint;
    }

    @Override
    public void onClick() {
// @formatter:off
        final String name = this.name;
        final String value = this.hint;
        final int maxNum = MAX_CHAR;
        // The dialog is seeded with the item name, the current text and the 100-character limit.
        final EditDlg editDlg =
                EditDlg.newInstance(new EditDlg.EditParams(name, value, maxNum, null, null));
        // Within this listener only onConfirm writes the text.
        editDlg.setOnBtnClickListener(new DialogBtnListener<EditDlg>() {
            @Override
            public void onConfirm(EditDlg dialog) {
                dialog.dismiss();
                // The input replaces the text before any group is notified, so the group sees the
                // new value.
                UIEditDialogPopupItem.this.hint = dialog.getInputText();

                if (mRadioGroup != null) {
                    // In a radio group the item is checked whatever the text, even when it is
                    // empty.
                    mRadioGroup.onItemChecked(UIEditDialogPopupItem.this);
                } else {
                    // Outside a radio group, non-empty text checks the item in its conflict group
                    // and empty text unchecks it; with no conflict group only the row refresh
                    // happens.
                    onConflictItemChecked(!UIEditDialogPopupItem.this.hint.isEmpty());
                    notifyItemChanged();
                }
            }
        });
        // Shown through the window's child fragment manager and tagged with the dialog class name.
        editDlg.show(getDlgWnd().getFragmentManagerForChildren(), editDlg.getClass().getName());
// @formatter:on
    }

    /**
     * This item opens its own edit dialog, so there is no sub-dialog definition to parse.
     */
    @Override
    public void parseSubDlg(JsonObject dlg, UIParseCtx parseCtx) {
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        updateUIName(holder);
        updateUIHint(holder);
    }

    @Override
    public void loadState(JsonObject states) throws GsonUtilException {
// @formatter:off
        final JsonObject state = GsonUtils.getJsonObject(states, mInnerId);
        // Reads "text" from this item's entry under its inner id, matching what saveState writes.
        hint = GsonUtils.getString(state, "text");
// @formatter:on
    }

    @Override
    public void parseJson(JsonObject itemJson, UIParseCtx parseCtx)
            throws GsonUtilException {
// @formatter:off
        super.parseJson(itemJson, parseCtx);
        // Any hint from the JSON definition is discarded, so the item starts with empty text.
        hint = "";
// @formatter:on
    }

    @Override
    public void saveState(JsonObject states) throws GsonUtilException {
// @formatter:off
        final JsonObject state = new JsonObject();
        GsonUtils.put(states, this.mInnerId, state);
        GsonUtils.put(state, "text", this.hint);
// @formatter:on
    }

    @Override
    public void onChecked(boolean isChecked) {
        if (!isChecked) {
            // Unchecking erases the text; checking keeps it.
            clearForConflict();
        }
    }

    public boolean acceptValue(Object value) {
// @formatter:off
        if (!(value instanceof JsonObject)) {
            // Only a JSON object can hold edit data.
            return false;
        }

        final JsonObject dlgItem = (JsonObject) value;
        // The type is checked before the text is touched, so a rejected value leaves the current
        // text in place.
        if (!"edit".equals(GsonUtils.optString(dlgItem, "type"))) {
            return false;
        }

        hint = GsonUtils.optString(dlgItem, "text");
        // The value is accepted only when the text is non-empty, although empty text is still
        // stored.
        return !hint.isEmpty();
// @formatter:on
    }

    @Override
    public boolean loadConflictData() {
        // Data comes from the window's onLoadData for this item and is parsed the same way as in
        // acceptValue.
        Object value = getDlgWnd().onLoadData(this);
// @formatter:off
        if (!(value instanceof JsonObject)) {
            return false;
        }

        final JsonObject dlgItem = (JsonObject) value;
        if (!"edit".equals(GsonUtils.optString(dlgItem, "type"))) {
            return false;
        }

        hint = GsonUtils.optString(dlgItem, "text");
        return !hint.isEmpty();
// @formatter:on
    }
}
