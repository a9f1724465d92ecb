/*
 * A time-point item that switches its view into no-repeat mode once the base class has bound that
 * view, if it did.
 */
package com.huawei.wisescenario.dialog.smarthome.bean;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class UITimePointNoRepeatView extends UITimePointView {

    public UITimePointNoRepeatView(UIDlg dlg) {
        super(dlg);
    }

    @Override
    public void onUpdateUI(BaseViewHolder holder) {
        super.onUpdateUI(holder);
        if (mTimePointView != null) {
            mTimePointView.setNoRepeat(true);
        }
    }
}
