/*
 * A popup entry whose sub-dialog is looked up in the parse context by the next id. If that
 * sub-dialog parses to no drawable items, it is replaced by one built from a bundled raw JSON
 * resource. Only the final sub-dialog is added as a child, because addChild runs after the
 * fallback.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;

public class UIUserListPopupItem extends UIRadioPopupItem {

    public UIUserListPopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public void parseSubDlg(JsonObject dlgImpl, UIParseCtx ctx) throws JsonParseException2 {

        JsonObject subDlgJson = ctx.getDlgImpl(GsonUtils.getString(dlgImpl, "next"));
        mSubDlg = newSubDlg(subDlgJson);
        mSubDlg.parseJson(subDlgJson, ctx);
        if (mSubDlg.mDrawableItems.isEmpty()) {
            final JsonObject defaultSysDlgImpl = GsonUtils.fromJson(
                    FileUtils.readInputStream(AppContext.getContext()
                            .getResources().openRawResource(R.raw.hiscenario_ui_empty_door_user)), JsonObject.class);
            mSubDlg = newSubDlg(defaultSysDlgImpl);
            mSubDlg.parseJson(defaultSysDlgImpl, ctx);
        }
        mDlg.addChild(mSubDlg);

    }
}
