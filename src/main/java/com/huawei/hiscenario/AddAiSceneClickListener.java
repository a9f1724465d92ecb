package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.fullhouse.view.AiSceneDiscoveryActivity;

public class AddAiSceneClickListener extends DebouncedClickListener {
    public final AiSceneDiscoveryActivity activity;

    public AddAiSceneClickListener(AiSceneDiscoveryActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks run in order. An already added scene does nothing. An unsupported service version
     * shows the service update dialog. A mode other than "2" shows the router update dialog. Only
     * then is the title checked, and an invalid title opens the rename dialog with the error.
     */
    @Override
    public void onDebouncedClick(View v) {
        if (activity.sceneAdded) {
            AiSceneDiscoveryActivity.LOG.info("ai scene is added");
            return;
        }
        if (SettingChecker.isVersionSupported(FGCUtils.INSTANCE.getServiceVersion())) {
            if ("2".equals(AiSceneConfig.mode)) {
                String name = activity.scenarioDetail.getScenarioCard().getTitle();
                String errMsg = DiscoveryConfig.checkSceneName(name);
                if (errMsg.isEmpty()) {
                    activity.scenarioDetail.getScenarioCard().setTitle(name);
                    activity.doCreateScene();
                } else {
                    String title = activity.getString(R.string.hiscenario_rename_scenes);
                    String hint = activity.getString(R.string.hiscenario_input_scenes_name);
                    String content = activity.getString(R.string.hiscenario_create_scene_rename_tip);
                    EditDlg dlg = ResponseLogger.createEditDlg(title, errMsg, hint, content, 20);
                    dlg.setOnBtnClickListener(new AiSceneRenameConfirmListener(activity, dlg));
                    ResponseLogger.showEditDlg(dlg, activity.getSupportFragmentManager());
                }
            } else {
                activity.routerUpdateDialog.show();
            }
        } else {
            activity.svcUpdateDialog.show();
        }
    }
}
