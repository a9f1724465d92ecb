package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;

/**
 * Leaving the light page with a changed choice: "save" returns the choice to the scene, "abandon"
 * leaves without it.
 */
public class ListAbandonListener implements BtnClickListener {
    public final MusicLightActivity activity;
    public final TwoBtnDlg dialog;

    public ListAbandonListener(MusicLightActivity activity, TwoBtnDlg dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(Object dlg) {
        dialog.dismiss();
        activity.confirmAndFinish();
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
        activity.finishWithResult();
    }
}
