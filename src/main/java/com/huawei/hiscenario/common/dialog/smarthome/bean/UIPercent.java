/*
 * Seek bar whose tip shows the current value followed by a percent sign.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

class UIPercent extends UISeekBar {
    public UIPercent(UIDlg uIDlg) {
        super(uIDlg);
    }

    @Override
    public void onUpdateUI(BaseViewHolder baseViewHolder) {
        super.onUpdateUI(baseViewHolder);
        // Set again on each UI update after the parent binds the view. A value of 40 shows "40%".
        this.mSeekBarView.setOnSeekBarValueChangeListener(
                (customSeekBar, i, z) -> customSeekBar.setTipText(i + "%"));
    }
}
