package com.huawei.hiscenario;

import androidx.fragment.app.DialogFragment;

/**
 * Button listener of the module's small dialogs: by default either button closes the dialog.
 *
 * @param <T> the dialog
 */
public class DialogBtnListener<T extends DialogFragment> implements BtnClickListener {
    public void onConfirm(T dialog) {
        dialog.dismiss();
    }

    public void onCancel(T dialog) {
        dialog.dismiss();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onConfirm(Object dialog) {
        onConfirm((T) dialog);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCancel(Object dialog) {
        onCancel((T) dialog);
    }
}
