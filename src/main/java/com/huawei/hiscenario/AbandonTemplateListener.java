package com.huawei.hiscenario;

import android.content.Intent;

import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.create.SceneCreateActivity;

/**
 * The "abandon the template changes?" dialog of a smart-home draft: confirm saves the scene,
 * cancel drops the draft and leaves (publishing the unchanged draft when it must be published).
 */
public class AbandonTemplateListener implements BtnClickListener {
    private final SceneCreateActivity activity;

    private final TwoBtnDlg dialog;

    private final boolean publish;

    public AbandonTemplateListener(SceneCreateActivity activity, TwoBtnDlg dialog, boolean publish) {
        this.activity = activity;
        this.dialog = dialog;
        this.publish = publish;
    }

    @Override
    public void onConfirm(Object dlg) {
        dialog.dismiss();
        activity.trackConfirmClick("", "save_button", "succ");
        activity.sceneFragment.saveScene();
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
        activity.trackConfirmClick("", "give_up_button", activity.getAbandonReason());
        DataStore.getInstance().putString(activity.getTemplateCacheKey(), "");
        DataStore.getInstance().putString(activity.getTemplateVersionKey(), "");
        if (publish) {
            activity.sceneFragment.publishScene();
        } else {
            activity.setResult(5010, new Intent());
            activity.finish();
        }
    }
}
