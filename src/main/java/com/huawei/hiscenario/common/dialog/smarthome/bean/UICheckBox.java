/*
 * Holds one checkable option whose checked flag comes from the item JSON, is toggled by clicks,
 * and is saved and restored as per-item state under mInnerId. A click checks the box only while
 * maxCheckedNum() allows it. It then lets the enclosing UICheckBoxGroup recompute its select-all
 * label and refreshes the confirm button and select-all status. Binding pushes the flag into the
 * HwCheckBox view and runs the same refresh.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

public class UICheckBox extends UIDlgItem {
    /**
     * Set only by the group constructor; null for boxes placed directly in a dialog or conflict
     * group, in which case clicks skip the group refresh.
     */
    UICheckBoxGroup mCheckBoxGroup;

    public UICheckBox(UIDlg dlg) {
        super(dlg);
    }

    public UICheckBox(UICheckBoxGroup group) {
        super(group.mDlg);
        mCheckBoxGroup = group;
    }

    public UICheckBox(UIConflictGroup group) {
        super(group);
    }

    @Override
    public void clearForConflict() {
        checked = false;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void loadState(JsonObject jsonObj) throws GsonUtilException {
        checked = GsonUtils.getBoolean(GsonUtils.getJsonObject(jsonObj, mInnerId), "checked");
    }

    public void onCheckStateChange() {
        updateAllSelectStatus();
        updateConfirmButton();
    }

    @Override
    public void onClick() {
        // Unchecking is always allowed; checking is allowed only while maxCheckedNum() is false,
        // otherwise the limit toast with "(20)" appended is shown and the flag stays as it was.
        if (checked || !maxCheckedNum()) {
            checked = !checked;
            if (mCheckBoxGroup != null) {
                mCheckBoxGroup.toggleSelectAll();
            }
            updateConfirmButton();
            onCheckStateChange();
            return;
        }

        ToastHelper.showToast(getContext().getResources().getString(R.string.hiscenario_exceed_max_device_num)
            + "(20)", 1);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        updateUIName(helper);
        HwCheckBox checkBox = helper.getView(R.id.checkBox);
        checkBox.setChecked(checked);
        // Every rebind also refreshes select-all status and the confirm button, so the dialog
        // controls follow the restored flag.
        onCheckStateChange();
    }

    @Override
    public void parseJson(JsonObject jsonObj, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jsonObj, ctx);
        checked = GsonUtils.optBoolean(jsonObj, "checked");
    }

    /**
     * Writes {mInnerId: {"checked": flag}}, the same shape loadState reads back.
     */
    @Override
    public void saveState(JsonObject jsonObj) {
        JsonObject state = new JsonObject();
        GsonUtils.put(jsonObj, mInnerId, state);
        GsonUtils.put(state, "checked", checked);
    }
}
