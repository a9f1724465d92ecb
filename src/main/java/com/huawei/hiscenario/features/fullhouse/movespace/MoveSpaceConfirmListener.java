/*
 * Handles the two buttons of the move confirmation dialog. Cancel only closes the dialog. Confirm
 * builds a move request from the current home id, the chosen room's value id and the activity's
 * card id, and sends it asynchronously with a MoveSpaceCallback bound to the activity and room. It
 * then closes the dialog.
 */
package com.huawei.hiscenario.features.fullhouse.movespace;

import com.huawei.hiscenario.AbTestConfig;
import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.MoveSpaceCallback;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.service.bean.MoveSpaceReq;
import com.huawei.hiscenario.network.service.NetworkService;

public final class MoveSpaceConfirmListener implements BtnClickListener {
    public final MoveSpaceListActivity activity;

    public final FilterItem item;

    public final TwoBtnDlg dlg;

    public MoveSpaceConfirmListener(TwoBtnDlg twoButtonDlg, FilterItem item, MoveSpaceListActivity activity) {
        this.activity = activity;
        this.item = item;
        this.dlg = twoButtonDlg;
    }

    @Override
    public void onCancel(Object dialog) {
        dlg.dismiss();
    }

    @Override
    public void onConfirm(Object dialog) {
        MoveSpaceReq moveSpaceReq = MoveSpaceReq.builder()
            .homeId(AbTestConfig.currentHomeId)
            .roomId(item.getValueId())
            .scenarioId(activity.cardId)
            .build();
        // The callback receives the same activity and room, so it can act on the reply after this
        // listener is done.
        NetworkService.proxy().moveSpace(moveSpaceReq).enqueue(new MoveSpaceCallback(activity, this.item));
        // The dialog is dismissed right after the request is queued, not when the reply arrives;
        // any result handling happens in the callback alone.
        dlg.dismiss();
    }
}
