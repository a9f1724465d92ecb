package com.huawei.hiscenario;

import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.fullhouse.view.AiSceneDiscoveryActivity;

public class AiSceneRenameConfirmListener implements BtnClickListener {
    public final AiSceneDiscoveryActivity activity;
    public final EditDlg dialog;

    public AiSceneRenameConfirmListener(final AiSceneDiscoveryActivity a, final EditDlg d) {
        this.activity = a;
        this.dialog = d;
    }

    /**
     * The input limit is checked first. An empty message from checkSceneName means the name is
     * accepted, and the scene is then created with it. Otherwise the message is shown as the
     * dialog's error, the typed name stays in the input and the dialog stays open.
     */
    @Override
    public void onConfirm(Object d) {
        final String name = dialog.getInputText();
        if (dialog.validateInputLimit(name, true)) {
            final DataStore dataStore = activity.dataStore;
            final String errMsg = DiscoveryConfig.checkSceneName(name);
            if (errMsg.isEmpty()) {
                activity.scenarioDetail.getScenarioCard().setTitle(name);
                dialog.dismiss();
                activity.doCreateScene();
            } else {
                dialog.showError(errMsg);
            }
        }
    }

    @Override
    public void onCancel(Object d) {
        dialog.dismiss();
    }
}
