/*
 * A list item that shows a house name as a subtitle and, while parsing, adds its nested radio
 * buttons to the radio group it belongs to. Parsing reads "houseName" into the title, then walks
 * the "list" array. Each entry whose lower-cased uiType is "radiowithimg" becomes an image radio
 * button, constructed from this item, and is added to the group; other types are logged and
 * skipped. It keeps no state of its own, so saving and loading state do nothing.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

public class UIRadioBtnWithTittle extends UIDlgItem {
    public String mTitle;

    public UIRadioBtnWithTittle(UIDlg dlg) {
        super(dlg);
    }

    public UIRadioBtnWithTittle(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public int getItemType() {
        return 26;
    }

    @Override
    public void saveState(JsonObject state) {
    }

    @Override
    public void loadState(JsonObject state) {
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        // The title is the houseName read in parseJson, and it stays null until parsing has run.
        final HwTextView textView = helper.findView(R.id.tv_radio_subtitle_house_name);
        textView.setText(mTitle);
    }

    @Override
    public void parseJson(JsonObject itemObj, UIParseCtx uiParseCtx) throws JsonParseException2 {
        super.parseJson(itemObj, uiParseCtx);
        mTitle = GsonUtils.getString(itemObj, "houseName");
        parseRadioButtons(itemObj, uiParseCtx);
    }

    public void parseRadioButtons(JsonObject itemJSON, UIParseCtx uiParseCtx) throws JsonParseException2 {
        final JsonArray radioButtons = GsonUtils.getJsonArray(itemJSON, "list");
        final int radioNum = radioButtons.size();
        for (int i = 0; i < radioNum; ++i) {
            JsonObject radioBtnJSON = GsonUtils.getJsonObject(radioButtons, i);
            // Locale.ENGLISH keeps the lower-casing independent of the device language, so the
            // case label matches under any locale.
            String uiType = GsonUtils.getString(radioBtnJSON, "uiType").toLowerCase(Locale.ENGLISH);
            switch (uiType) {
                case "radiowithimg":
                    final UIRadioBtnWithImg radioBtnWithImg = new UIRadioBtnWithImg(this);
                    radioBtnWithImg.parseJson(radioBtnJSON, uiParseCtx);
                    // The button is added to the inherited mRadioGroup, not stored on this item.
                    mRadioGroup.addRadioItem(radioBtnWithImg);
                    break;
                default:
                    LOG.error("Invalid uiType in parseRadioBtns, uiType = {}.", uiType);
                    break;
            }
        }
    }
}
