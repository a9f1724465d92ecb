package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.dialog.smarthome.EditDlg;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * The naming dialog shown before a scene is saved: a valid name (at most 64 characters, no special
 * characters) is taken as confirmed and the scene is saved; otherwise, or on cancel, the host's
 * button is given back and nothing is saved.
 */
public class EditDlgButtonListener implements BtnClickListener {
    private final SceneCreateFragment fragment;

    private final EditDlg dialog;

    public EditDlgButtonListener(SceneCreateFragment fragment, EditDlg dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(Object dlg) {
        String name = dialog.getInputText() == null ? "" : dialog.getInputText().trim();
        if (TextUtils.isEmpty(name) || name.length() > 64 || StringUtils.isContainsSpecialCharacters(name)) {
            dialog.showError(fragment.getString(com.huawei.hiscenario.core.R.string.hiscenario_cannot_contains_special_chars_va));
            return;
        }
        dialog.dismiss();
        ScenarioDetail detail = fragment.createState.getScenarioDetail();
        if (detail != null && detail.getScenarioCard() != null) {
            detail.getScenarioCard().setTitle(name);
        }
        fragment.createState.confirmedTitle = name;
        fragment.saveScene();
    }

    @Override
    public void onCancel(Object dlg) {
        dialog.dismiss();
        fragment.notifyHostLoading(true);
    }
}
