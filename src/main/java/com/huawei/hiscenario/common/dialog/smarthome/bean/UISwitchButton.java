/*
 * On/off switch item whose result, inner result and saved value are all the boolean checked flag,
 * with initial state taken from the optional "checked" field of its JSON. It can belong to a
 * conflict group: switching it on notifies the group, and the group turns it off through
 * clearForConflict. State round-trips through saveState and loadState as an object stored under
 * mInnerId with a single "checked" key.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

class UISwitchButton extends UIDlgItem implements UIConflictItem {
    public UISwitchButton(UIConflictGroup parent) {
        super(parent);
    }

    public UISwitchButton(UIDlg parent) {
        super(parent);
    }

    @Override
    public void clearForConflict() {
        checked = false;
    }

    @Override
    public Object getInnerResult() {
        return checked;
    }

    @Override
    public int getItemType() {
        return 11;
    }

    @Override
    public Object getResult() {
        return checked;
    }

    @Override
    public boolean loadConflictData() {
        // Only a Boolean from the window is applied; anything else, including null, leaves checked
        // unchanged and returns false.
        Object loaded = getDlgWnd().onLoadData(this);
        if (loaded instanceof Boolean) {
            setChecked((boolean) (Boolean) loaded);
            return true;
        }
        return false;
    }

    @Override
    public void loadData() {
        loadConflictData();
    }

    @Override
    public void loadState(JsonObject jo) throws GsonUtilException {
        jo = GsonUtils.getJsonObject(jo, mInnerId);
        checked = GsonUtils.getBoolean(jo, "checked");
    }

    @Override
    public void onClick() {
        boolean old = checked;
        checked = !old;

        // Only the off-to-on transition notifies the group, so turning a switch off never clears
        // its peers.
        if (mConflictGroup != null && !old) {
            mConflictGroup.onItemChecked(this);
        }
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        updateUIName(helper);
        HwSwitch sb = helper.getView(R.id.hwswitch);
        sb.setChecked(checked);
        // The listener is set again on every redraw, so whichever view is bound now toggles this
        // item.
        sb.setOnClickListener((View v) -> onClick());
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);
        checked = GsonUtils.optBoolean(jo, "checked");
    }

    @Override
    public void saveData() {
        UIWriteBack wb = new UIWriteBack();
        wb.dlgItem = this;
        wb.value = checked;
        wb.showValue = "";
        wb.innerValue = checked;
        getDlgWnd().onSaveData(wb);
    }

    @Override
    public void saveState(JsonObject jo) throws GsonUtilException {
        JsonObject state = new JsonObject();
        GsonUtils.put(jo, mInnerId, state);
        GsonUtils.put(state, "checked", checked);
    }
}
