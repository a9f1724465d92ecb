package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.ModelDetailFragment;
import com.huawei.hiscenario.util.ToastHelper;

/**
 * Saving an edited default light mode: the name typed in becomes the name of a new custom mode,
 * which is sent to the cloud; the detail page's handler gets its new id (message 2).
 */
public class SaveModeDialogListener implements BtnClickListener {
    private static final int NAME_LIMIT = 64;

    public final ModelDetailFragment fragment;

    public SaveModeDialogListener(ModelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(Object dialog) {
        EditDlg editDlg = (EditDlg) dialog;
        String name = editDlg.getInputText();
        if (!editDlg.checkInputValid(name, NAME_LIMIT)) {
            return;
        }
        if (!fragment.isNameAvailable(name)) {
            ToastHelper.showToast(R.string.music_light_name_exists);
            return;
        }
        editDlg.dismiss();
        fragment.batchEditFragment.saveRanges(fragment.batchEditFragment.modeInfo.getWholeInfo());
        fragment.individualEditFragment.updateDeviceConf();
        fragment.selectedMode.setName(name);
        fragment.selectedMode.setDefault(false);
        MusicLightSceneHelper.addLightModeAsync(fragment.cardId, fragment.selectedMode, fragment.handler);
    }

    @Override
    public void onCancel(Object dialog) {
        ((EditDlg) dialog).dismiss();
    }
}
