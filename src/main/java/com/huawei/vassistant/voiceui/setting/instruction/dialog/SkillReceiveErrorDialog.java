/*
 * Builds a cancellable error dialog that has one message resource and a confirm button that closes
 * it. Each new instance overwrites the static dialog that getDialog returns, but each instance
 * also keeps its own dialog and its owning Activity. show does nothing unless the context was an
 * Activity that is not finishing.
 */
package com.huawei.vassistant.voiceui.setting.instruction.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;

public class SkillReceiveErrorDialog {
    /**
     * Static and shared: holds the dialog created last by any instance.
     */
    private static AlertDialog dialog;
    private AlertDialog ownDialog;
    private Activity ownerActivity;

    public SkillReceiveErrorDialog(Context context, int errorId) {
        createDialog(context, errorId);
    }

    public static AlertDialog getDialog() {
        return dialog;
    }

    private void createDialog(Context context, int errorId) {
        AlertDialog.Builder builder = new AlertDialogBuilder(context).setCancelable(true);
        builder.setPositiveButton(R.string.skill_dialog_confirm, (dialog, which) ->
            dismissCurrent(dialog, which));

        builder.setMessage(errorId);
        dialog = builder.create();
        ownDialog = dialog;
        if (ownDialog != null && context instanceof Activity) {
            ownerActivity = (Activity) context;
            ownDialog.setOwnerActivity(ownerActivity);
        }
    }

    /**
     * dismiss
     */
    private static void dismissCurrent(DialogInterface dialog, int which) {
        // Dismisses the dialog whose button was clicked.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // If the context passed in was not an Activity, ownerActivity stays null and the dialog is
        // never shown.
        if (ownDialog == null || ownerActivity == null || ownerActivity.isFinishing()) {
            return;
        }
        ownDialog.show();
    }
}
