/*
 * Confirm handler of the rename dialog for one card, holding the presenter, card and position it
 * renames.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.wisescenario.dialog.smarthome.EditDlg;

public class MineCardRenameConfirm extends BaseDialogListener<EditDlg> {
    public final MineCardPresenter owner;
    public final MineUICard card;
    public final int position;

    public MineCardRenameConfirm(MineCardPresenter owner, MineUICard card, int position) {
        this.owner = owner;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onConfirm(EditDlg editDlg) {
        String inputText = editDlg.getInputText();
        // Checks run in order. An unchanged title just closes the dialog. Input rejected by
        // validateInput, or a name already in use, keeps the dialog open. Only after these is the
        // card renamed and the dialog closed.
        if (inputText.equals(card.getMineCardTitle())) {
            editDlg.dismiss();
            return;
        }
        if (!editDlg.validateInput(inputText, 20, true)) {
            return;
        }
        if (owner.viewModel.isSceneNameExist(inputText)) {
            editDlg.showErrorResId(R.string.hiscenario_scene_name_exist);
            return;
        }
        owner.viewModel.renameCard(position, inputText);
        editDlg.dismiss();
    }
}
