package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Popup item whose checked state lives in its radio group rather than on the item.
 */
public class UIRadioPopupItem extends UIPopupItem implements UIRadioItem {
    public UIRadioPopupItem(UIRadioGroup radioGroup) {
        super(radioGroup);
    }

    @Override
    public String getUIResult() {
        // Throws IllegalStateException when this item is not checked; the group only asks its
        // checked item.
        if (!isChecked()) {
            throw new IllegalStateException("UIRadioPopupItem is unchecked");
        }
        return super.getUIResult();
    }

    @Override
    public boolean isChecked() {
        return mRadioGroup.isItemChecked(this);
    }

    @Override
    public boolean onSubDlgConfirm() {
        super.onSubDlgConfirm();
        // Confirming the sub dialog selects this item in its group.
        mRadioGroup.onItemChecked(this);
        // True only when this item itself sits in a radio sub dialog; onItemChecked has then
        // already confirmed that dialog.
        return mDlg instanceof UIRadioDlg;
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        updateUIName(holder);
        // The hint is shown only for the checked item.
        if (isChecked()) {
            updateUIHint(holder);
        } else {
            clearUIHint(holder);
        }
    }
}
