/*
 * Free-text row that stores its text in the inherited hint field. Tapping opens an edit dialog
 * limited to 100 characters. Confirming stores the input and then either checks the item in its
 * radio group or tells its conflict group whether text is present. The text moves through dialog
 * state under the "text" key and through JSON values of type "edit", and it counts as set only
 * when non-empty. Unchecking clears the text.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BaseDialogListener;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;

public class UIEditDialogPopupItem extends UIPopupItem implements UIConflictItem, UIRadioItem {
    /**
     * Character limit passed to the edit dialog.
     */
    public static final int MAX_CHAR = 100;

    public UIEditDialogPopupItem(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    public UIEditDialogPopupItem(UIDlg dlg) {
        super(dlg);
    }

    public UIEditDialogPopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public void parseJson(JsonObject json, UIParseCtx ctx) throws JsonParseException2 {
        super.parseJson(json, ctx);
        // Replaces any parsed hint so the text starts empty.
        hint = "";
    }

    @Override
    public void loadState(JsonObject dlgState) {
        JsonObject jsonState = GsonUtils.getJsonObject(dlgState, mInnerId);
        hint = GsonUtils.getString(jsonState, "text");
    }

    @Override
    public void saveState(JsonObject dlgState) {
        JsonObject jsonItem = new JsonObject();
        GsonUtils.put(dlgState, mInnerId, jsonItem);
        GsonUtils.put(jsonItem, "text", hint);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        updateUIName(holder);
        updateUIHint(holder);
    }

    @Override
    public void parseSubDlg(JsonObject dlgs, UIParseCtx ctx) {
    }

    /**
     * Takes the text from an "edit" JSON value and accepts it only when non-empty. Other shapes
     * return false and leave the text untouched.
     */
    public boolean acceptValue(Object rv) {
        if (rv instanceof JsonObject) {
            JsonObject value = (JsonObject) rv;
            String type = GsonUtils.optString(value, "type");
            if ("edit".equals(type)) {
                hint = GsonUtils.optString(value, "text");
                return !hint.isEmpty();
            }
        }
        return false;
    }

    @Override
    public void onClick() {
        // Opens with the row name as the title and the current text filled in.
        final EditDlg chooseDialogFragment = ResponseLogger.createEditDlg(name, hint, null, null, MAX_CHAR);
        chooseDialogFragment.setOnBtnClickListener(new BaseDialogListener<EditDlg>() {
            @Override
            public void onConfirm(EditDlg fragment) {
                fragment.dismiss();
                // The radio group handles checking itself. Otherwise the conflict group is told
                // the item is checked when text was entered and unchecked when it was cleared, and
                // the row is redrawn.
                hint = fragment.getInputText();
                if (mRadioGroup != null) {
                    mRadioGroup.onItemChecked(UIEditDialogPopupItem.this);
                } else {
                    onConflictItemChecked(!hint.isEmpty());
                    notifyItemChanged();
                }
            }
        });
        ResponseLogger.showEditDlg(chooseDialogFragment, getDlgWnd().getFragmentManagerForChildren());
    }

    @Override
    public Object getInnerResult() {
        JsonObject json =  ResponseLogger.createJsonObject("type", "edit");
        json.addProperty("text", hint);
        return json;
    }

    @Override
    public boolean loadConflictData() {
        // Same rule as acceptValue, applied to the value the window saved for this item.
        Object savedValue = getDlgWnd().onLoadData(this);
        if (savedValue instanceof JsonObject) {
            JsonObject value = (JsonObject) savedValue;
            if ("edit".equals(GsonUtils.optString(value, "type"))) {
                hint = GsonUtils.optString(value, "text");
                return !hint.isEmpty();
            }
        }
        return false;
    }

    @Override
    public Object getResult() {
        // The backend gets the bare text, while getInnerResult wraps it as an edit value.
        return hint;
    }

    @Override
    public String getUIResult() {
        // With the name flag set, empty text shows just the name, and otherwise name, separator
        // and text. Without the flag the row shows only the text.
        if (mAddNameToUIResult) {
            return hint.isEmpty() ? name : name + mUIResultSeparator + hint;
        } else {
            return hint;
        }
    }

    @Override
    public void clearForConflict() {
        hint = "";
    }

    @Override
    public void onChecked(boolean isChecked) {
        // Unchecking clears the text; checking keeps it.
        if (!isChecked) {
            clearForConflict();
        }
    }
}
