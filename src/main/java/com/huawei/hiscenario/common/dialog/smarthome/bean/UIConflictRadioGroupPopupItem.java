package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;

/**
 * Conflict-group row whose sub dialog is a radio group.
 */
public class UIConflictRadioGroupPopupItem extends UIConflictPopupItem {
    public UIConflictRadioGroupPopupItem(UIConflictGroup group) {
        super(group);
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);
        if (!(mSubDlg instanceof UIRadioDlg)) {
            throw new GsonUtilException("Sub dlg for UIConflictRadioGroupPopupItem must be UIRadioDlg");
        }
    }
}
