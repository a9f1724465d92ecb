package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ui.view.lightbrightnessview.BrightnessView;

/**
 * Brightness slider whose result is its progress as text.
 */
public class UIBrightnessBar extends UISeekBar<BrightnessView> {

    public UIBrightnessBar(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public int getItemType() {
        return 15;
    }

    @Override
    public String getUIResult() {
        return String.valueOf(mProgress);
    }

    @Override
    public void onUpdateUI(BaseViewHolder helper) {
        super.onUpdateUI(helper);
        // The brightness view receives the dialog's child fragment manager on every bind.
        mSeekBarView.setFragmentManager(getDlgWnd().getFragmentManagerForChildren());
    }
}
