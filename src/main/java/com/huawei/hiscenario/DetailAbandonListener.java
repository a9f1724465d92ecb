package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.features.musiclight.MusicLightActivity;

/**
 * Leaving a changed light mode: "save" keeps the mode's edits, "abandon" drops them, and either
 * way the page returns to the mode list.
 */
public class DetailAbandonListener implements BtnClickListener {
    public final MusicLightActivity activity;
    public final TwoBtnDlg dialog;

    public DetailAbandonListener(MusicLightActivity activity, TwoBtnDlg dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(Object dlg) {
        dialog.dismiss();
        activity.modelDetailFragment.save(false);
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
        activity.hasChanges = false;
        activity.onBackPressed();
    }
}
