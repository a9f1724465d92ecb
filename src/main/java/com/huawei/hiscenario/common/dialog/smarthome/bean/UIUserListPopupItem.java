/*
 * Popup item that parses its sub-dialog from the "next" dialog definition and registers it as a
 * child of the owning dialog. If that sub-dialog ends up with no drawable items, it is discarded
 * and rebuilt from a bundled raw JSON resource.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.util.FileUtils;

class UIUserListPopupItem extends UIRadioPopupItem {
    public UIUserListPopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public void parseSubDlg(JsonObject json, UIParseCtx parseCtx) throws GsonUtilException {
        JsonObject dlg = parseCtx.getDlgImpl(GsonUtils.getString(json, "next"));
        mSubDlg = newSubDlg(dlg);
        mSubDlg.parseJson(dlg, parseCtx);
        // In the empty case, only the replacement sub-dialog is added as a child; the first parse
        // is never attached.
        if (mSubDlg.mDrawableItems.isEmpty()) {
            JsonObject emptyDoorUsers = GsonUtils.fromJson(FileUtils.getRawResource(R.raw.hiscenario_ui_empty_door_user), JsonObject.class);
            mSubDlg = newSubDlg(emptyDoorUsers);
            mSubDlg.parseJson(emptyDoorUsers, parseCtx);
            mDlg.addChild(mSubDlg);
        } else {
            mDlg.addChild(mSubDlg);
        }
    }
}
