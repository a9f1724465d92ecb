/*
 * Base multi-select row: it keeps a checked flag, reads its initial value from the parsed JSON,
 * saves it under its inner id, and refreshes the select-all status and confirm button whenever the
 * flag changes or the row is bound.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

/**
 * 多选子项item
 *
 */
public class UICheckBox extends UIDlgItem {
    public UICheckBox(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBox(UIConflictGroup uiConflictGroup) {
        super(uiConflictGroup);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        updateUIName(baseViewHolder);
        ((HwCheckBox) baseViewHolder.getView(R.id.checkBox)).setChecked(this.checked);
        onCheckStateChange();
    }

    public void onCheckStateChange() {
        updateAllSelectStatus();
        updateConfirmButton();
    }

    @Override
    public void onClick() {
        // maximum number, if exceeded, restore and prompt
        if (!checked && maxCheckedNum()) {
            ToastHelper.showToast(getContext().getResources().getString(R.string.hiscenario_exceed_max_device_num)
                + "(15)", 1);
            return;
        }
        this.checked = !this.checked;
        updateConfirmButton();
        onCheckStateChange();
    }

    /**
     * Writes a nested object such as {"<innerId>": {"checked": true}}, which loadState reads back
     * under the same key.
     */
    @Override
    public void saveState(JsonObject jsonObject) {
        JsonObject jsonObject2 = new JsonObject();
        GsonUtils.put(jsonObject, mInnerId, jsonObject2);
        GsonUtils.put(jsonObject2, "checked", checked);
    }

    @Override
    public void loadState(JsonObject jsonObject) {
        checked = GsonUtils.getBoolean(GsonUtils.getJsonObject(jsonObject, mInnerId), "checked");
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws JsonParseException2 {
        super.parseJson(jsonObject, uIParseCtx);
        checked = GsonUtils.optBoolean(jsonObject, "checked");
    }

    /**
     * Unchecks the row without refreshing the select-all status or the confirm button.
     */
    @Override
    public void clearForConflict() {
        checked = false;
    }
}
