package com.huawei.hiscenario;

import android.content.Context;
import android.os.Handler;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.create.bean.SceneCreateInfoFromDisCover;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * The rename dialog shown when a discovered scene's name is taken: confirming creates the scene
 * under the name typed in (when it is valid), cancelling drops the add.
 */
public class RenameDialogClickListener implements BtnClickListener {
    private static final int NAME_LIMIT = 64;

    public final EditDlg dialog;
    public final ScenarioDetail scenarioDetail;
    public final Context context;
    public final SceneCreateInfoFromDisCover createInfo;
    public final Handler handler;

    public RenameDialogClickListener(EditDlg dialog, ScenarioDetail scenarioDetail, Context context,
        SceneCreateInfoFromDisCover createInfo, Handler handler) {
        this.dialog = dialog;
        this.scenarioDetail = scenarioDetail;
        this.context = context;
        this.createInfo = createInfo;
        this.handler = handler;
    }

    @Override
    public void onConfirm(Object dlg) {
        String name = dialog.getInputText();
        if (!dialog.checkInputValid(name, NAME_LIMIT)) {
            return;
        }
        dialog.dismiss();
        scenarioDetail.getScenarioCard().setTitle(name);
        DiscoveryAddSceneUtil.createScenario(context, scenarioDetail, createInfo, handler);
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
    }
}
