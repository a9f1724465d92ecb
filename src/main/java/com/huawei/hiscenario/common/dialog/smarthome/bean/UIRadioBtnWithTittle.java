/*
 * Parses and draws a house-name header that groups image radio buttons: parseJson reads the title
 * and then walks the "list" array, building a UIRadioBtnWithImg for each matching entry and adding
 * it to this header's radio group. The header itself holds no selectable state, so loading and
 * saving state do nothing.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class UIRadioBtnWithTittle extends UIDlgItem {

    String mTitle;

    public UIRadioBtnWithTittle(UIDlg uiDlg_) {
        super(uiDlg_);
    }

    public UIRadioBtnWithTittle(UIRadioGroup uiRadioGroup) {
        super(uiRadioGroup);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        HwTextView tvTitle = (HwTextView) holder.findView(R.id.tv_radio_subtitle_house_name);
        tvTitle.setText(mTitle);
    }

    @Override
    public int getItemType() {
        return 26;
    }

    @Override
    public void loadState(JsonObject jsonObject_) throws GsonUtilException {
        // The header carries no value of its own; selection state lives in the radio buttons it
        // created.
        return;
    }

    @Override
    public void saveState(JsonObject jsonObject_) throws GsonUtilException {
        return;
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx parseCtx_) throws GsonUtilException {
        super.parseJson(jsonObject, parseCtx_);
        mTitle = GsonUtils.getString(jsonObject, "houseName");
        parseRadioButtons(jsonObject, parseCtx_);
    }

    public void parseRadioButtons(JsonObject parent_, UIParseCtx parseCtx_) throws GsonUtilException {
        JsonArray jsonArray = GsonUtils.getJsonArray(parent_, "list");
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JsonObject jsonObject = GsonUtils.getJsonObject(jsonArray, i);
            // uiType is lowercased with an English locale so "RadioWithImg" and "radiowithimg"
            // match alike regardless of device language.
            String uiType = GsonUtils.getString(jsonObject, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "radiowithimg":

                    // Each button is built with this header so it joins the same radio group, then
                    // parsed before being registered with the group.
                    UIRadioBtnWithImg newItem = new UIRadioBtnWithImg(this);
                    newItem.parseJson(jsonObject, parseCtx_);
                    mRadioGroup.addRadioItem(newItem);
                    break;
                default:
                    // Unknown types are logged and skipped; the remaining entries are still
                    // parsed.
                    FastLogger.error("Invalid uiType in parseRadioBtns, uiType = {}.", uiType);
                    break;
            }
        }
    }
}
