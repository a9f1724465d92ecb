package com.huawei.hiscenario;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.create.SceneCreateActivity;

/**
 * The naming dialog of the create page: the name typed is checked again as if entered directly;
 * cancel lets the dialog be opened again.
 */
public class RenameDlgListener implements BtnClickListener {
    private final SceneCreateActivity activity;

    private final EditDlg dialog;

    public RenameDlgListener(SceneCreateActivity activity, EditDlg dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(Object dlg) {
        String name = dialog.getInputText();
        dialog.dismiss();
        activity.canShowRenameDialog = true;
        activity.renameScene(name == null ? "" : name.trim());
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
        activity.canShowRenameDialog = true;
    }
}
