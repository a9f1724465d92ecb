package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;

/**
 * Popup row of the execution count of a time range; its sub dialog is a radio dialog of counts.
 */
public class UICountRangePopupItem extends UIPopupItem {
    public UICountRangePopupItem(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void parseJson(JsonObject jo, UIParseCtx ctx) throws GsonUtilException {
        super.parseJson(jo, ctx);
        if (!(mSubDlg instanceof UIRadioDlg)) {
            throw new GsonUtilException("Sub dlg for UICountRangePopupItem must be UIRadioDlg");
        }
    }
}
