/*
 * A conflict popup entry whose sub-dialog must be a UIRadioConfigDlg, which parsing enforces.
 * After the base class loads or saves the entry's own conflict data, the same step is repeated for
 * that sub-dialog's sub-items, so nested choices are filled and saved together with the entry.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictGroup;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIConflictPopupItem;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIParseCtx;

public class UIRecursiveFillPopupItem extends UIConflictPopupItem {
    public UIRecursiveFillPopupItem(UIConflictGroup group) {
        super(group);
    }

    @Override
    public boolean loadConflictData() {
        // Sub-items load only when the base load reports success, and the return value mirrors
        // that result.
        boolean ret = super.loadConflictData();
        if (ret) {
            UIDlg subDlg = getSubDlg();
            if (subDlg instanceof UIRadioConfigDlg) {
                UIRadioConfigDlg configDlg = (UIRadioConfigDlg) subDlg;
                configDlg.loadSubItemConflictData();
            }
            return true;
        }
        return false;
    }

    @Override
    public void parseJson(JsonObject jItem, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jItem, ctx);
        // Rejecting other sub-dialog types here means the instanceof checks in load and save hold
        // for every entry that parsed.
        if (!(getSubDlg() instanceof UIRadioConfigDlg)) {
            throw new JsonParseException2("Sub dlg of UIRecursiveFillPopupItem must be UIRadioConfigDlg");
        }
    }

    @Override
    public void saveConflictData(boolean checked) {
        // The checked flag is passed on unchanged, so an unchecked entry saves its sub-dialog's
        // sub-items as unchecked too.
        super.saveConflictData(checked);
        UIDlg subDlg = getSubDlg();
        if (subDlg instanceof UIRadioConfigDlg) {
            UIRadioConfigDlg configDlg = (UIRadioConfigDlg) subDlg;
            configDlg.saveSubItemConflictData(checked);
        }
    }
}
