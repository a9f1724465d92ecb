/*
 * Boolean switch dialog item that can belong to a conflict group. The checked state comes from
 * JSON at parse time, from the dialog window through loadData, or from taps on the bound HwSwitch.
 * It is persisted as {"checked": bool} under mInnerId.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

public class UISwitchButton extends UIDlgItem implements UIConflictItem {
    public UISwitchButton(UIConflictGroup conflictGroup) {
        super(conflictGroup);
    }

    public UISwitchButton(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void saveState(JsonObject jState) {
        JsonObject jConfig = new JsonObject();
        GsonUtils.put(jState, mInnerId, jConfig);
        GsonUtils.put(jConfig, "checked", checked);
    }

    @Override
    public void loadState(JsonObject jState) {
        JsonObject jConfig = GsonUtils.getJsonObject(jState, mInnerId);
        checked = GsonUtils.getBoolean(jConfig, "checked");
    }

    @Override
    public void onClick() {
        checked = !checked;
        // Only turning the switch on notifies the conflict group; turning it off does not.
        if (mConflictGroup != null && checked) {
            mConflictGroup.onItemChecked(this);
        }
    }

    private void onViewClick(View view) {
        onClick();
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        updateUIName(helper);
        HwSwitch hwSwitch = helper.getView(R.id.hwswitch);
        hwSwitch.setChecked(checked);
        // The listener is reattached on each bind and routes the tap through onClick.
        hwSwitch.setOnClickListener(this::onViewClick);
    }

    @Override
    public void clearForConflict() {
        checked = false;
    }

    @Override
    public boolean loadConflictData() {
        // Only a Boolean value is applied; any other value, null included, leaves the state
        // unchanged and returns false.
        Object value = getDlgWnd().onLoadData(this);
        if (value instanceof Boolean) {
            setChecked((Boolean) value);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadData() {
        loadConflictData();
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = this;
        wb.value = checked;
        // The display text is always empty, and unlike UISingleItemDlg.saveData no onSaveDataDone
        // call follows.
        wb.showValue = "";
        wb.innerValue = checked;
        getDlgWnd().onSaveData(wb);
    }

    @Override
    public Object getInnerResult() {
        return checked;
    }

    @Override
    public Object getResult() {
        return checked;
    }

    @Override
    public void parseJson(JsonObject jObj, UIParseCtx jState) throws JsonParseException2 {
        super.parseJson(jObj, jState);
        checked = GsonUtils.optBoolean(jObj, "checked");
    }

    @Override
    public int getItemType() {
        // Item type for switch rows; it differs from the 6 and 7 used by the pickers here.
        return 11;
    }
}
