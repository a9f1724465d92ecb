/*
 * Radio-group entry that never counts as checked and works as a shortcut to another screen. Its
 * state cannot be loaded or saved.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtilException;

class UIRadioAddMore extends UIDlgItem implements UIRadioItem {
    public UIRadioAddMore(UIRadioGroup uIRadioGroup) {
        super(uIRadioGroup);
    }

    @Override
    public int getItemType() {
        return 14;
    }

    /**
     * Always false, so the group never shows this entry as selected.
     */
    @Override
    public boolean isChecked() {
        return false;
    }

    /**
     * Throws, so state loading must never reach this item. saveState behaves the same way.
     */
    @Override
    public void loadState(JsonObject jsonObject) throws GsonUtilException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onChecked(boolean checked) {
    }

    /**
     * First calls showDlg with no dialog. If a jumper is available, the item id then picks where
     * to go. When none is available, nothing more happens.
     */
    @Override
    public void onClick() {
        getDlgWnd().showDlg(null, false, false);
        HiScenario.INSTANCE.getJumpToSmartHome().ifPresent(
                jumper -> {
                    String itemId = getId();
                    // "playVoiceMessage" opens the voice message target and "setMove1" opens the
                    // set-move target. Any other id does nothing.
                    switch (itemId) {
                        case "playVoiceMessage":
                            jumper.jumpToVoiceMessage();
                            break;
                        case "setMove1":
                            jumper.jumpToSetMove();
                            break;
                        default:
                            break;
                    }
                });
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        updateUIName(baseViewHolder);
    }

    @Override
    public void parseJson(JsonObject jsonObject, UIParseCtx uIParseCtx) throws GsonUtilException {
        super.parseJson(jsonObject, uIParseCtx);
    }

    @Override
    public void saveState(JsonObject jsonObject) throws GsonUtilException {
        throw new UnsupportedOperationException();
    }
}
