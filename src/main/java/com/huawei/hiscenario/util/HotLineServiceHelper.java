/*
 * Maps a hotline status code to a message and shows it to the user. Code 4102 is shown as a toast,
 * and every other code is shown in a TwoBtnDlg whose buttons both dismiss it and log the code.
 */
package com.huawei.hiscenario.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.huawei.hiscenario.BtnClickListener;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;

public class HotLineServiceHelper {
    public static void showHotLineDialog(Context context, int code, FragmentManager fragmentManager) {
        String message;
        switch (code) {
            case 4101:
                message = context.getString(R.string.hiscenario_hotline_out_of_service);
                break;
            case 4102:
                message = context.getString(R.string.hiscenario_hotline_operation_not_accept);
                break;
            case 4103:
                message = context.getString(R.string.hiscenario_hotline_auth_warning_toast, 5);
                break;
            case 4104:
                message = context.getString(R.string.hiscenario_hotline_account_invalid);
                break;
            default:
                message = null;
                break;
        }
        // Code 4102 returns after the toast, before any dialog is built, so the fragment manager
        // is not used for it.
        if (code == 4102) {
            ToastHelper.showToast(message);
            return;
        }
        TwoBtnDlg hotLineDialog = TwoBtnDlg.newInstance(new TwoBtnDlg.ButtonParams(message, context.getString(R.string.hiscenario_know_it), Integer.valueOf(R.color.hiscenario_blue), "gone"));
        // The listener captures the dialog and the code. The Object overloads delegate to the
        // no-argument ones, so every button path dismisses the dialog in the same way.
        hotLineDialog.setOnBtnClickListener(new BtnClickListener() {
            @Override // com.huawei.hiscenario.BtnClickListener
            public void onCancel(Object obj) {
                onCancel();
            }

            @Override // com.huawei.hiscenario.BtnClickListener
            public void onConfirm(Object obj) {
                onConfirm();
            }

            @Override // com.huawei.hiscenario.BtnClickListener
            public void onCancel() {
                hotLineDialog.dismiss();
                FastLogger.info("hotLineDialog onCancel, dialog dismiss, code = {}", code);
            }

            @Override // com.huawei.hiscenario.BtnClickListener
            public void onConfirm() {
                hotLineDialog.dismiss();
                FastLogger.info("hotLineDialog confirm, dialog dismiss, code = {}", code);
            }
        });
        // The dialog is added to the given fragment manager under the dialog class name as its
        // tag.
        hotLineDialog.show(fragmentManager, TwoBtnDlg.class.getName());
    }
}
