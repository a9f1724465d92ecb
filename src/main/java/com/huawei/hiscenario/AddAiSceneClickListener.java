package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;
import com.huawei.wisescenario.fullhouse.view.AiSceneDiscoveryActivity;

public class AddAiSceneClickListener extends DebouncedClickListener {
    public final AiSceneDiscoveryActivity activity;

    public AddAiSceneClickListener(AiSceneDiscoveryActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks run in order. An already added scene does nothing. An unsupported service version
     * shows the service update dialog. Without whole-house support the router update dialog shows. Only
     * then is the title checked, and an invalid title opens the rename dialog with the error.
     */
    @Override
    public void onDebouncedClick(View v) {
        if (activity.isAllowAddScene) {
            AiSceneDiscoveryActivity.LOG.info("ai scene is added");
            return;
        }
        if (SettingChecker.isVersionSupported(FGCUtils.INSTANCE.getServiceVersion())) {
            if (AbTestConfig.supportFullHouse) {
                String name = activity.scenarioDetail.getScenarioCard().getTitle();
                String errMsg = DiscoveryConfig.checkSceneName(name);
                if (errMsg.isEmpty()) {
                    activity.scenarioDetail.getScenarioCard().setTitle(name);
                    activity.doCreateScene();
                } else {
                    String title = activity.getString(R.string.hiscenario_rename_scenes);
                    String hint = activity.getString(R.string.hiscenario_input_scenes_name);
                    String content = activity.getString(R.string.hiscenario_create_scene_rename_tip);
                    EditDlg dlg = EditDlg.newInstance(new EditDlg.Params(title, errMsg, hint, content, 20));
                    dlg.setOnBtnClickListener(new AiSceneRenameConfirmListener(activity, dlg));
                    dlg.show(activity.getSupportFragmentManager(), dlg.getClass().getName());
                }
            } else {
                activity.checkAllHouseUpaterFailDialog.show();
            }
        } else {
            activity.upaterSVCDialog.show();
        }
    }
}
